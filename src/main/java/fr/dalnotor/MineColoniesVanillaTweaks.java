/*
 * Client-only entrypoint: when NeoForge constructs it, it stores the mod container, reads the old
 * config file, registers the client config spec and the settings-screen factory, then subscribes
 * the client features to events. Registration-time hooks (key mappings, HUD and beam layers,
 * reload listener, config loading) go on the mod bus. Per-tick, logout, screen-opening, chat and
 * command hooks go on the game bus. Pinned builders and name lists are read from disk as the last
 * step of construction.
 */
package fr.dalnotor;

import com.mojang.logging.LogUtils;

import fr.dalnotor.client.KeyBindings;
import fr.dalnotor.client.ModSettings;
import fr.dalnotor.client.PinnedBuilders;
import fr.dalnotor.client.buildtool.BuildToolScreens;
import fr.dalnotor.client.citizen.CitizenScreens;
import fr.dalnotor.client.data.ResourceHudTracker;
import fr.dalnotor.client.dialog.DialogScreens;
import fr.dalnotor.client.domum.CutterScreens;
import fr.dalnotor.client.fixes.BlockUiWindowHooks;
import fr.dalnotor.client.fixes.CitizenInventoryTabs;
import fr.dalnotor.client.hud.ResourceHudLayer;
import fr.dalnotor.client.hut.HutScreens;
import fr.dalnotor.client.hut.TeachScreens;
import fr.dalnotor.client.locate.CompletionMessages;
import fr.dalnotor.client.locate.DeathBeams;
import fr.dalnotor.client.locate.LocateBeams;
import fr.dalnotor.client.names.NameLibrary;
import fr.dalnotor.client.names.NameSync;
import fr.dalnotor.client.townhall.ColonyFreshness;
import fr.dalnotor.client.townhall.ColonyGuide;
import fr.dalnotor.client.townhall.TownHallScreens;
import fr.dalnotor.client.university.UniversityScreens;
import fr.dalnotor.config.ConfigMigration;
import fr.dalnotor.config.HudConfig;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Client-only mod entrypoint. Wires the tweaks into the NeoForge event bus.
 */
@Mod(value = MineColoniesVanillaTweaks.MOD_ID, dist = Dist.CLIENT)
public final class MineColoniesVanillaTweaks {

    public static final String MOD_ID = "dalnotor";
    /**
     * Other classes log through this too, for example PinnedBuilders when its JSON file cannot be
     * read or written.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Set once by the constructor and null before it runs. container() returns it so code outside
     * the factory callback, such as ModSettings.open, can build the settings screen.
     */
    private static ModContainer modContainer;

    public static ModContainer container() {
        return modContainer;
    }

    public MineColoniesVanillaTweaks(IEventBus modBus, ModContainer container) {
        modContainer = container;

        ConfigMigration.readOldFile(); // before the config spec is registered
        container.registerConfig(ModConfig.Type.CLIENT, HudConfig.SPEC);
        modBus.addListener(ConfigMigration::onConfigLoading);
        // The method reference fits IConfigScreenFactory's (container, parent) shape, so the mod
        // list's config button opens the same screen that ModSettings.open builds.
        container.registerExtensionPoint(IConfigScreenFactory.class, ModSettings::create);
        modBus.addListener(KeyBindings::register);

        // Layer and reload-listener registration events fire on the mod bus, unlike the runtime
        // events subscribed below.
        modBus.addListener(ResourceHudLayer::register);
        modBus.addListener(LocateBeams::registerLayer);
        modBus.addListener(NameLibrary::registerReloadListener);

        // Runtime events go on the game bus; listeners of the same event type and priority run in
        // the order they are added here.
        NeoForge.EVENT_BUS.addListener(ResourceHudTracker::onClientTick);
        NeoForge.EVENT_BUS.addListener(ResourceHudTracker::onLoggingOut);
        NeoForge.EVENT_BUS.addListener(BlockUiWindowHooks::onClientTick);
        NeoForge.EVENT_BUS.addListener(CitizenInventoryTabs::onScreenInit);
        NeoForge.EVENT_BUS.addListener(CitizenScreens::onScreenOpening);
        NeoForge.EVENT_BUS.addListener(TownHallScreens::onScreenOpening);
        NeoForge.EVENT_BUS.addListener(ColonyFreshness::onClientTick);
        NeoForge.EVENT_BUS.addListener(ColonyFreshness::onLoggingOut);
        NeoForge.EVENT_BUS.addListener(ColonyGuide::onClientTick);
        NeoForge.EVENT_BUS.addListener(ColonyGuide::onLoggingOut);
        NeoForge.EVENT_BUS.addListener(LocateBeams::onClientTick);
        NeoForge.EVENT_BUS.addListener(DeathBeams::onClientTick);
        NeoForge.EVENT_BUS.addListener(DeathBeams::onLoggingOut);
        NeoForge.EVENT_BUS.addListener(LocateBeams::onLoggingOut);
        NeoForge.EVENT_BUS.addListener(LocateBeams::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(CompletionMessages::onChatReceived);
        NeoForge.EVENT_BUS.addListener(CompletionMessages::registerCommands);
        NeoForge.EVENT_BUS.addListener(UniversityScreens::onScreenOpening);
        NeoForge.EVENT_BUS.addListener(HutScreens::onScreenOpening);
        NeoForge.EVENT_BUS.addListener(BuildToolScreens::onScreenOpening);
        NeoForge.EVENT_BUS.addListener(CutterScreens::onScreenOpening);
        NeoForge.EVENT_BUS.addListener(TeachScreens::onScreenOpening);
        NeoForge.EVENT_BUS.addListener(DialogScreens::onScreenOpening);
        NeoForge.EVENT_BUS.addListener(NameSync::onLoggingIn);
        NeoForge.EVENT_BUS.addListener(NameSync::onLoggingOut);

        // Both loads run inside the mod constructor, so the pins and name lists are already in
        // memory when the listeners above first fire.
        PinnedBuilders.load();
        NameLibrary.load();
    }
}
