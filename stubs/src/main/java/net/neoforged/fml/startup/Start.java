// Stand-in for the game's start (NeoForge's mod loading and the game client's first steps; no host class): it finds the
// mod's @Mod classes on the class path and constructs them, posts the registration events, logs a player into a small
// colony, opens the colony mod's town hall window and prints the text of the screen shown in its place. README: "The start".
package net.neoforged.fml.startup;

import com.minecolonies.api.MinecoloniesAPIProxy;
import com.minecolonies.api.colony.buildings.ModBuildings;
import com.minecolonies.api.colony.buildings.workerbuildings.ITownHallView;
import com.minecolonies.api.colony.jobs.registry.JobEntry;
import com.minecolonies.api.colony.permissions.Action;
import com.minecolonies.api.colony.permissions.ColonyPlayer;
import com.minecolonies.api.colony.permissions.Rank;
import com.minecolonies.core.client.gui.huts.WindowHutWorkerModulePlaceholder;
import com.minecolonies.core.client.gui.townhall.WindowMainPage;
import com.minecolonies.core.colony.CitizenDataView;
import com.minecolonies.core.colony.ColonyManager;
import com.minecolonies.core.colony.ColonyView;
import com.minecolonies.core.colony.buildings.moduleviews.WorkerBuildingModuleView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingCook;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;
import com.minecolonies.core.colony.jobs.views.DefaultJobView;
import com.minecolonies.core.colony.managers.StatisticsManager;
import com.minecolonies.core.research.GlobalResearchTree;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class Start {
    /** Where the mods' classes are looked for on the class path. */
    public static final String MODS_PACKAGE = "fr/dalnotor";
    public static final Minecraft MC = Minecraft.getInstance();
    /** What the start made, for a run that goes on from there. */
    public static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    public static RegisterKeyMappingsEvent keys;
    public static RegisterGuiLayersEvent layers;
    public static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    public static ColonyView colony;
    public static BuildingTownHall.View townHall;
    public static BuildingCook.View restaurant;

    private Start() {}

    public static void main(String[] args) throws Exception {
        start();
        townHall.openGui(false); // what the game does when the player uses the town hall block
        print(MC.screen);
    }

    /** Loads the mods and logs the player into the colony, as the game does up to the first screen. */
    public static void start() throws Exception {
        for (Class<?> entry : modClasses(MODS_PACKAGE)) {
            String id = entry.getAnnotation(Mod.class).value();
            ModContainer container = MODS.computeIfAbsent(id, modId -> new ModContainer(modId, BusBuilder.builder().build()));
            construct(entry, container);
            System.out.println("Constructed " + entry.getName() + " (mod " + id + ")");
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        keys = new RegisterKeyMappingsEvent();
        layers = new RegisterGuiLayersEvent();
        ReloadableResourceManager resources = (ReloadableResourceManager) MC.getResourceManager();
        for (ModContainer mod : MODS.values()) {
            mod.getEventBus().post(new RegisterPayloadHandlersEvent());
            mod.getEventBus().post(keys);
            mod.getEventBus().post(layers);
            mod.getEventBus().post(new RegisterClientReloadListenersEvent(resources));
        }
        resources.reload();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(COMMANDS));
        System.out.println("Config loaded from " + FMLPaths.CONFIGDIR.get() + "; " + keys.mappings.size()
                + " key mappings, GUI layers " + layers.layers.keySet() + ", " + resources.listeners.size() + " reload listeners");
        logIn();
        for (int tick = 0; tick < 20; tick++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            MC.level.gameTime++;
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    /** Every class under the package (a folder or a jar on the class path) marked @Mod for the client. */
    static List<Class<?>> modClasses(String pkg) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> found = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources(pkg))) {
            URI root = url.toURI();
            if (root.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(root, Map.of());
                } catch (FileSystemAlreadyExistsException open) {
                    // already readable
                }
            }
            Path base = Path.of(root);
            try (Stream<Path> files = Files.walk(base)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    // As NeoForge, the class files are read for the annotation before any class is loaded.
                    if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) continue;
                    Class<?> type = Class.forName((pkg + "/" + base.relativize(file)).replace('/', '.').replaceAll("\\.class$", ""), false, loader);
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) found.add(type);
                }
            }
        }
        if (found.isEmpty()) throw new IllegalStateException("No @Mod class under " + pkg + " on the class path");
        return found;
    }

    /** NeoForge hands each constructor parameter by its type: the mod bus, the mod's container, the dist. */
    static Object construct(Class<?> entry, ModContainer container) throws Exception {
        Constructor<?> constructor = entry.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes()).map(type -> type == IEventBus.class ? container.getEventBus()
                : type == ModContainer.class ? container : type == Dist.class ? Dist.CLIENT : null).toArray();
        return constructor.newInstance(args);
    }

    /** A world with a colony of a town hall, a restaurant and two citizens (its cook and one jobless); the player joins it. */
    static void logIn() {
        ClientLevel level = new ClientLevel();
        level.gameTime = 24_000;
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Dev");
        LocalPlayer player = new LocalPlayer(level, profile);
        player.x = player.z = 4;
        player.y = 64;
        MC.level = level;
        MC.player = player;
        level.players.add(player);
        MC.connection = player.connection = new ClientPacketListener();
        MinecraftServer server = new MinecraftServer(new DimensionDataStorage(new HashMap<>()));
        PacketDistributor.sender = new ServerPlayer(server, server.overworld(), profile);

        colony = new ColonyView(1, level.dimension);
        colony.name = "Dalnotor";
        colony.world = level;
        colony.claimRadius = 64;
        colony.day = 12;
        colony.overallHappiness = 8;
        colony.structurePack = "Medieval";
        // The game has both before any colony window opens, empty or not.
        colony.statisticsManager = new StatisticsManager();
        MinecoloniesAPIProxy.getInstance().globalResearchTree = new GlobalResearchTree();
        Rank owner = colony.permissions.rankOwner = new Rank(0, "Owner", false);
        colony.permissions.ranks.put(owner.getId(), owner);
        colony.permissions.allowed.put(owner, EnumSet.allOf(Action.class));
        colony.permissions.owner = player.getUUID();
        colony.permissions.ownerName = profile.getName();
        colony.permissions.players.put(player.getUUID(), new ColonyPlayer(player.getUUID(), profile.getName(), owner));
        townHall = new BuildingTownHall.View();
        townHall.id = new BlockPos(0, 64, 0);
        townHall.buildingType = ModBuildings.townHall.get();
        townHall.window = new WindowMainPage(townHall);
        // A map hung in the town hall, as a player does, so the colony map has ground to draw on.
        townHall.mapDataList.add(new ITownHallView.MapEntry(new MapId(0), new MapItemSavedData(0, 0, (byte) 0)));
        restaurant = new BuildingCook.View();
        restaurant.id = new BlockPos(12, 64, 0);
        restaurant.buildingType = ModBuildings.cook.get();
        restaurant.window = new WindowHutWorkerModulePlaceholder(restaurant);
        for (var hut : List.of(townHall, restaurant)) {
            hut.colony = colony;
            hut.buildingDisplayName = hut.buildingType.getTranslationKey();
            hut.buildingLevel = 1;
            hut.buildingMaxLevel = 5;
            colony.buildingManager.buildings.put(hut.id, hut);
        }
        WorkerBuildingModuleView cooks = new WorkerBuildingModuleView();
        cooks.buildingView = restaurant;
        cooks.jobEntry = new JobEntry("minecolonies:cook", "com.minecolonies.job.cook");
        cooks.maxInhabitants = 1;
        cooks.assigned.add(1);
        restaurant.moduleViews.add(cooks);
        citizen(1, "Ada Stone", cooks.jobEntry.getTranslationKey(), restaurant.id).jobView = new DefaultJobView(cooks.jobEntry);
        citizen(2, "Bran Miller", "", null);
        ColonyManager.INSTANCE.colonyViews.add(colony);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        System.out.println("Logged in as " + profile.getName() + " in colony " + colony.name + " with "
                + colony.citizens.size() + " citizens and " + colony.buildingManager.buildings.size() + " buildings");
    }

    static CitizenDataView citizen(int id, String name, String job, BlockPos work) {
        CitizenDataView citizen = new CitizenDataView(id, name);
        citizen.colony = colony;
        citizen.job = job;
        citizen.workBuilding = work;
        citizen.homeBuilding = townHall.id;
        citizen.saturation = 20;
        citizen.happiness = 8;
        citizen.position = new BlockPos(2 + id, 64, 2);
        colony.citizens.put(id, citizen);
        return citizen;
    }

    /** Draws the screen into a GuiGraphics that keeps what it is asked to draw, and prints its text. */
    public static List<String> print(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, -1, -1, 0);
        System.out.println("Screen: " + screen.getClass().getName() + " - " + screen.getTitle().getString());
        graphics.texts().forEach(text -> System.out.println("  " + text));
        return graphics.texts();
    }
}
