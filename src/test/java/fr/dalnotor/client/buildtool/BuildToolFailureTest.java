/*
 * Opens a supplies window whose rotate-right handler throws, checks that the mod's manipulator
 * screen replaces it, and presses ↻ to raise the error, which closes the screen. After that single
 * failure both an undo-redo window and the same supplies window open as the library's own
 * BOScreen.
 */
package fr.dalnotor.client.buildtool;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.structurize.client.gui.WindowUndoRedo;
import com.ldtteam.structurize.storage.rendering.RenderingCache;
import com.minecolonies.core.client.gui.WindowSupplies;
import org.junit.jupiter.api.Test;

class BuildToolFailureTest {

    /** A window that breaks under the replacement closes it, and from then on the host's windows stay. */
    @Test
    void firstFailureTurnsTheFamilyOffForTheSession() {
        Rig rig = new Rig();
        WindowSupplies window = new WindowSupplies();
        // The supplies preview is given a blueprint, so the manipulator screen has something to
        // rotate.
        RenderingCache.getOrCreateBlueprintPreviewData("supplies").setBlueprint(Rig.blueprint("Camp", "supplies", "camp", 1));
        window.buttonHandlers.put("rotateRight", b -> {
            throw new IllegalStateException("broken");
        });
        window.open();
        assertInstanceOf(ManipulatorScreen.class, rig.mc.screen);
        rig.press("↻");
        assertNull(rig.mc.screen);

        new WindowUndoRedo().open();
        assertInstanceOf(BOScreen.class, rig.mc.screen);
        window.open();
        assertInstanceOf(BOScreen.class, rig.mc.screen);
    }
}
