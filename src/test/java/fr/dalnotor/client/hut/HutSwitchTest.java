/*
 * Checks that with the client switch for replacement hut screens turned off, both the hut window
 * and the build window stay as BOScreen. The HUD config is registered and loaded from a JUnit
 * temporary game directory so its value can be set, and the rig is made only after the switch is
 * off.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.ldtteam.blockui.BOScreen;
import com.minecolonies.core.client.gui.WindowBuildBuilding;

import fr.dalnotor.config.HudConfig;

import java.nio.file.Path;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HutSwitchTest {
    /** With screens.vanillaHutScreen off the colony mod's hut windows stay. */
    @Test
    void switchOffKeepsTheColonyWindows(@TempDir Path game) {
        System.setProperty("gameDir", game.toString());
        new ModContainer("dalnotor", BusBuilder.builder().build()).registerConfig(ModConfig.Type.CLIENT, HudConfig.SPEC);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        // Set before the rig exists and before any window opens.
        HudConfig.VANILLA_HUT_SCREEN.set(false);
        HutRig rig = new HutRig();
        rig.hut.window.open();
        assertInstanceOf(BOScreen.class, rig.mc.screen);
        new WindowBuildBuilding(rig.colony, rig.hut).open();
        assertInstanceOf(BOScreen.class, rig.mc.screen);
    }
}
