package fr.dalnotor.client.domum;

import com.ldtteam.domumornamentum.client.screens.ArchitectsCutterScreen;
import com.ldtteam.domumornamentum.container.ArchitectsCutterContainer;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.config.HudConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;

public final class CutterScreens {
    /**
     * Once set, the stock screen is kept for the rest of the session.
     */
    private static boolean failed;

    private CutterScreens() {
    }

    private static boolean enabled() {
        try {
            return HudConfig.VANILLA_ARCHITECTS_CUTTER.get();
        } catch (IllegalStateException e) {
            // Before the config is loaded, the replacement defaults to on.
            return true; // config not loaded yet
        }
    }

    /**
     * Swaps Domum's Architect's Cutter screen for ours. Keyed on the exact class, so subclasses of Domum's
     * screen are left alone.
     */
    public static void onScreenOpening(ScreenEvent.Opening event) {
        Screen screen = event.getNewScreen();
        if (failed || !enabled() || screen == null || screen.getClass() != ArchitectsCutterScreen.class) {
            return;
        }
        try {
            ArchitectsCutterScreen original = (ArchitectsCutterScreen) screen;
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) {
                // Without a player there is no inventory to build our screen from, so Domum's
                // screen stays.
                return;
            }
            // Domum's menu is reused, so the container the server knows keeps its id and slots.
            event.setNewScreen(new CutterScreen((ArchitectsCutterContainer) original.getMenu(), mc.player.getInventory(), original.getTitle()));
        } catch (LinkageError | RuntimeException e) {
            // A changed Domum API can surface as a LinkageError, which isn't a RuntimeException: catch both
            // and keep the stock screen from then on.
            failed = true;
            MineColoniesVanillaTweaks.LOGGER.warn(
                "Vanilla Architect's Cutter screen unavailable, falling back to Domum Ornamentum's", e);
        }
    }
}
