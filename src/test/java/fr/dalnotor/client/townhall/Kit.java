package fr.dalnotor.client.townhall;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.core.client.gui.townhall.WindowMainPage;
import com.minecolonies.core.colony.ColonyManager;
import com.minecolonies.core.colony.ColonyView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;
import com.mojang.authlib.GameProfile;

import com.minecolonies.api.MinecoloniesAPIProxy;
import com.minecolonies.api.colony.buildings.modules.ICommonSettingsModule;
import com.minecolonies.api.research.IGlobalResearchTree;
import com.minecolonies.api.colony.buildings.modules.settings.ISetting;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingKey;
import com.minecolonies.api.colony.connections.ColonyConnection;
import com.minecolonies.api.colony.connections.ConnectionEvent;
import com.minecolonies.api.colony.connections.DiplomacyStatus;
import com.minecolonies.api.colony.connections.IColonyConnectionManager;
import com.minecolonies.api.colony.managers.interfaces.IStatisticsManager;
import com.minecolonies.core.colony.buildings.modules.settings.BoolSetting;

import com.minecolonies.api.colony.requestsystem.location.ILocation;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requester.IRequester;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.CitizenDataView;
import com.minecolonies.core.colony.requestsystem.management.manager.StandardRequestManager;
import com.minecolonies.core.colony.requestsystem.requests.AbstractRequest;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import java.util.ArrayList;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import fr.dalnotor.client.locate.LocateBeams;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatterns;
import net.neoforged.neoforge.common.NeoForge;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** A player in a world with one colony and its town hall, and the screen hooks the client entry registers. */
final class Kit {
    static final Minecraft MC = Minecraft.getInstance();
    static ClientLevel level;
    static LocalPlayer player;
    static ColonyView colony;
    static BuildingTownHall.View hall;
    /** The research effects the global research tree offers. */
    static final Set<ResourceLocation> RESEARCHED = new HashSet<>();
    private static boolean listening;

    private Kit() {}

    /** Registers the screen hook as the client entry does, and builds a fresh world. */
    static void world() {
        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener(TownHallScreens::onScreenOpening);
        }
        MC.screen = null;
        // A fresh session: no beams left from the last world.
        LocateBeams.onLoggingOut(new ClientPlayerNetworkEvent.LoggingOut());
        level = new ClientLevel();
        level.gameTime = 100_000;
        MC.level = level;
        player = new LocalPlayer(level, new GameProfile(UUID.randomUUID(), "Alex"));
        MC.player = player;
        level.players.add(player);
        colony = new ColonyView(1, level.dimension);
        colony.name = "Testville";
        colony.world = level;
        colony.claimRadius = 64;
        hall = new BuildingTownHall.View();
        hall.colony = colony;
        hall.id = new BlockPos(0, 64, 0);
        hall.buildingDisplayName = "block.minecolonies.blockhuttownhall";
        hall.window = new WindowMainPage(hall);
        colony.buildingManager.buildings.put(hall.id, hall);
        RESEARCHED.clear();
        MinecoloniesAPIProxy.getInstance().globalResearchTree = (IGlobalResearchTree) Proxy.newProxyInstance(
                Kit.class.getClassLoader(), new Class<?>[] {IGlobalResearchTree.class},
                (tree, method, args) -> method.getName().equals("hasResearchEffect") ? RESEARCHED.contains(args[0]) : null);
        colony.settings = new Settings();
        colony.statisticsManager = new Stats();
        colony.connectionManager = new Connections();
        ColonyManager.INSTANCE.colonyViews.clear();
        ColonyManager.INSTANCE.colonyViews.add(colony);
        AbstractServerPlayMessage.SENT.clear();
    }

    static Holder.Reference<BannerPattern> pattern(String namespace, String id) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath(namespace, id);
        return new Holder.Reference<>(ResourceKey.create(Registries.BANNER_PATTERN, location),
                new BannerPattern(location, "block." + namespace + ".banner." + id));
    }

    /** The banner patterns' registry with the base pattern, and the banner model the flag preview draws with. */
    static Holder.Reference<BannerPattern> bannerAssets() {
        Holder.Reference<BannerPattern> base = pattern("minecraft", "base");
        level.registries.put(Registries.BANNER_PATTERN,
                (Registry<BannerPattern>) key -> key.equals(BannerPatterns.BASE) ? base : null);
        ModelPart banner = new ModelPart();
        banner.children.put("flag", new ModelPart());
        MC.getEntityModels().roots.put(ModelLayers.BANNER, banner);
        return base;
    }

    /** The colony's settings: each town hall setting, off. */
    static final class Settings implements ICommonSettingsModule {
        final Map<ISettingKey<?>, BoolSetting> values = new HashMap<>();

        Settings() {
            for (ISettingKey<BoolSetting> key : List.of(BuildingTownHall.MOVE_IN, BuildingTownHall.AUTO_HIRING_MODE,
                    BuildingTownHall.AUTO_HOUSING_MODE, BuildingTownHall.ENTER_LEAVE_MESSAGES, BuildingTownHall.CONSTRUCTION_TAPE)) {
                values.put(key, new BoolSetting(false));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends ISetting<?>> T getSetting(ISettingKey<T> key) {
            return (T) values.get(key);
        }

        @Override
        public void trigger(ISettingKey<?> key) {
            values.get(key).value ^= true;
        }
    }

    /** The colony's statistics: counts by stat and colony day. */
    static final class Stats implements IStatisticsManager {
        final Map<String, Map<Integer, Integer>> counts = new LinkedHashMap<>();

        @Override
        public Set<String> getStatTypes() {
            return counts.keySet();
        }

        @Override
        public int getStatsInPeriod(String id, int start, int end) {
            return counts.get(id).entrySet().stream().filter(e -> e.getKey() >= start && e.getKey() <= end)
                    .mapToInt(Map.Entry::getValue).sum();
        }

        @Override
        public int getStatTotal(String id) {
            return counts.get(id).values().stream().mapToInt(Integer::intValue).sum();
        }
    }

    /** The colonies this one knows and what happened between them. */
    static final class Connections implements IColonyConnectionManager {
        final List<ConnectionEvent> events = new ArrayList<>();
        final Map<Integer, ColonyConnection> direct = new LinkedHashMap<>();
        final Map<Integer, ColonyConnection> indirect = new LinkedHashMap<>();

        @Override
        public List<ConnectionEvent> getConnectionEvents() {
            return events;
        }

        @Override
        public Map<Integer, ColonyConnection> getDirectlyConnectedColonies() {
            return direct;
        }

        @Override
        public Map<Integer, ColonyConnection> getIndirectlyConnectedColonies() {
            return indirect;
        }

        @Override
        public DiplomacyStatus getColonyDiplomacyStatus(int colonyId) {
            ColonyConnection connection = direct.getOrDefault(colonyId, indirect.get(colonyId));
            return connection == null ? DiplomacyStatus.NEUTRAL : connection.diplomacyStatus;
        }
    }

    static GuiGraphics render(double mouseX, double mouseY) {
        GuiGraphics g = new GuiGraphics();
        MC.screen.render(g, (int) mouseX, (int) mouseY, 0);
        return g;
    }

    static List<String> texts() {
        return render(-1, -1).texts();
    }

    /** Where the text is drawn (its first line when several match), with the mouse at the given point. */
    static GuiGraphics.Drawn find(String text, double mouseX, double mouseY) {
        GuiGraphics.Drawn found = render(mouseX, mouseY).drawn.stream()
                .filter(d -> d.kind().equals("text") && text.equals(d.text())).findFirst().orElse(null);
        assertNotNull(found, "not drawn: " + text);
        return found;
    }

    /** Clicks (press and release) at the point, hovering it first as a real mouse does. */
    static void click(double x, double y) {
        render(x, y);
        MC.screen.mouseClicked(x, y, 0);
        if (MC.screen != null) {
            MC.screen.mouseReleased(x, y, 0);
        }
    }

    /** Clicks on the text where it is drawn. */
    static void clickText(String text) {
        GuiGraphics.Drawn at = find(text, -1, -1);
        click(at.x() + 2, at.y() + 2);
    }

    /** A content, working, housed adult of the colony, standing by the town hall. */
    static CitizenDataView citizen(int id, String name) {
        CitizenDataView citizen = new CitizenDataView(id, name);
        citizen.colony = colony;
        citizen.job = "com.minecolonies.job.farmer";
        citizen.saturation = 20;
        citizen.happiness = 8;
        citizen.homeBuilding = hall.id;
        citizen.position = new BlockPos(2, 64, 2);
        colony.citizens.put(id, citizen);
        return citizen;
    }

    /** An open request from a requester at the position, held by the player. */
    static AbstractRequest<Object> request(StandardRequestManager manager, Object requested, String text, String who, BlockPos at) {
        AbstractRequest<Object> request = manager.add(new AbstractRequest<>(new IToken<>() { }, requested));
        request.shortDisplay = Component.literal(text);
        request.requester = new IRequester() {
            @Override
            public MutableComponent getRequesterDisplayName(IRequestManager m, IRequest<?> r) {
                return Component.literal(who);
            }

            @Override
            public ILocation getLocation() {
                return () -> at;
            }
        };
        manager.playerHeld.add(request.id);
        return request;
    }

    /** The town hall page shown, read from where the selected tab is drawn. */
    static TownHallPage page() {
        assertInstanceOf(TownHallScreen.class, MC.screen);
        int left = (MC.screen.width - TownHallScreen.WIDTH) / 2;
        int x = render(-1, -1).drawn.stream()
                .filter(d -> d.kind().equals("sprite") && d.id().getPath().contains("tab_top_selected"))
                .findFirst().orElseThrow().x();
        return TownHallPage.values()[(x - left) / 27];
    }

    /** Opens the town hall on the page, by its tab. */
    static void open(TownHallPage page) {
        hall.window.open();
        int left = (MC.screen.width - TownHallScreen.WIDTH) / 2;
        click(left + 27 * page.ordinal() + 13, 20);
    }

    /** Clicks the middle of the widget showing this message. */
    static void clickButton(String message) {
        AbstractWidget button = MC.screen.children().stream()
                .filter(c -> c instanceof AbstractWidget w && w.getMessage().getString().equals(message))
                .map(AbstractWidget.class::cast).findFirst().orElse(null);
        assertNotNull(button, "no button: " + message);
        click(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> sent(Class<T> type) {
        return (List<T>) AbstractServerPlayMessage.SENT.stream().filter(type::isInstance).toList();
    }
}
