/*
 * Builds a client for the HUD tests the way the mod's client entry would. A mod bus carries the
 * client config, key mappings and the HUD layer registration. The game bus gets the tracker's tick
 * and logout listeners. Pins and configs are loaded before the registration events are posted. The
 * world holds colony 1 with the player as an officer allowed to manage huts, a builder view at HUT
 * worked by Bob with a resources module, and a resource scroll and ref that both point at that
 * hut. tick, press, actionBar, pinsFile and drawHud are how the tests drive the client and read
 * what it shows.
 */
package fr.dalnotor.client.hud;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.minecolonies.api.colony.permissions.Action;
import com.minecolonies.api.colony.permissions.ColonyPlayer;
import com.minecolonies.api.colony.permissions.Rank;
import com.minecolonies.api.items.component.BuildingId;
import com.minecolonies.api.items.component.ColonyId;
import com.minecolonies.core.colony.ColonyManager;
import com.minecolonies.core.colony.ColonyView;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingResourcesModuleView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingBuilder;
import com.minecolonies.core.items.ItemResourceScroll;

import fr.dalnotor.client.KeyBindings;
import fr.dalnotor.client.PinnedBuilders;
import fr.dalnotor.client.data.BuilderRef;
import fr.dalnotor.client.data.ResourceHudTracker;
import fr.dalnotor.config.HudConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * A player in a world with colony 1 and its builder hut, the HUD's listeners registered as the
 * client entry registers them.
 */
final class HudWorld {
    static final BlockPos HUT = new BlockPos(10, 64, -5);

    final Minecraft mc = Minecraft.getInstance();
    /**
     * Kept so drawHud can reach the layer that ResourceHudLayer registered into it.
     */
    final RegisterGuiLayersEvent layers = new RegisterGuiLayersEvent();
    final ColonyView colony;
    final BuildingBuilder.View builder = new BuildingBuilder.View();
    final BuildingResourcesModuleView resources = new BuildingResourcesModuleView();
    final ItemStack scroll = new ItemStack(new ItemResourceScroll(new Item.Properties()));
    final BuilderRef ref;

    HudWorld(Path gameDir) {
        // The game directory property is set before any config or pins file is loaded below.
        System.setProperty("gameDir", gameDir.toString());
        final IEventBus modBus = BusBuilder.builder().build();
        final ModContainer container = new ModContainer("dalnotor", modBus);
        // The config is registered before loadConfigs reads the client configs.
        container.registerConfig(ModConfig.Type.CLIENT, HudConfig.SPEC);
        modBus.addListener(KeyBindings::register);
        modBus.addListener(ResourceHudLayer::register);
        NeoForge.EVENT_BUS.addListener(ResourceHudTracker::onClientTick);
        NeoForge.EVENT_BUS.addListener(ResourceHudTracker::onLoggingOut);
        PinnedBuilders.load();
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        // Posting these runs the key-binding and layer listeners added above; the layer event is
        // the same object kept in layers.
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(layers);

        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, new GameProfile(UUID.randomUUID(), "Steve"));
        // Colony 1 in the player's own dimension, matching ref.
        colony = new ColonyView(1, mc.level.dimension());
        final Rank officer = new Rank(1, "Officer", false);
        colony.permissions.players.put(mc.player.getUUID(), new ColonyPlayer(mc.player.getUUID(), "Steve", officer));
        // The player's officer rank is allowed MANAGE_HUTS.
        colony.permissions.allowed.put(officer, EnumSet.of(Action.MANAGE_HUTS));
        builder.colony = colony;
        builder.id = HUT;
        // The worker name is the panel title that the layout test looks for.
        builder.workerName = "Bob";
        builder.moduleViews.add(resources);
        // The builder is registered by its position in the colony, and the colony is registered
        // with the manager, so a lookup by colony and position finds it.
        colony.buildingManager.buildings.put(HUT, builder);
        ColonyManager.INSTANCE.colonyViews.add(colony);

        // The scroll and ref point at the same colony, dimension and hut.
        new ColonyId(1, mc.level.dimension()).writeToItemStack(scroll);
        new BuildingId(HUT).writeToItemStack(scroll);
        ref = new BuilderRef(mc.level.dimension(), 1, HUT);
    }

    void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** A key press, seen on the next client tick. */
    void press(int key) {
        // click only records the press; the client tick that follows is what handles it.
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(key));
        tick();
    }

    String actionBar() {
        return mc.gui.overlayMessage.getString();
    }

    String pinsFile() throws Exception {
        // The pins are saved as dalnotor-pinned.json in the config directory.
        return Files.readString(FMLPaths.CONFIGDIR.get().resolve("dalnotor-pinned.json"));
    }

    /** What the resource HUD layer draws this frame. */
    GuiGraphics drawHud() {
        final GuiGraphics graphics = new GuiGraphics();
        // Renders the registered layer directly, with null as its second argument.
        layers.layers.get(ResourceHudLayer.ID).render(graphics, null);
        return graphics;
    }
}
