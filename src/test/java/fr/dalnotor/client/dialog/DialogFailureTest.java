package fr.dalnotor.client.dialog;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.ldtteam.blockui.BOScreen;
import com.minecolonies.core.client.gui.WindowConfirm;
import com.minecolonies.core.client.gui.WindowDecorationController;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** The first failure of a dialog replacement turns them all off for the session. */
class DialogFailureTest {

    @Test
    void afterOneFailureTheColonyWindowsOpenUnchanged() {
        NeoForge.EVENT_BUS.addListener(DialogScreens::onScreenOpening);
        // A controller window with no block entity behind it cannot be read.
        new WindowDecorationController(null).open();
        assertInstanceOf(BOScreen.class, Minecraft.getInstance().screen);
        new WindowConfirm().open();
        assertInstanceOf(WindowConfirm.class, ((BOScreen) Minecraft.getInstance().screen).getWindow());
    }
}
