/*
 * Checks that the rename window and the info guide both hand control back to the home tab when
 * they finish.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.core.client.gui.WindowHutNameEntry;

import net.minecraft.client.resources.language.I18n;

import org.junit.jupiter.api.Test;

class RenameInfoTest {
    private final HutRig rig = new HutRig();

    /** The name is cut at 15 characters and saved; the guide pages through its chapters. */
    @Test
    void renameAndGuide() {
        new WindowHutNameEntry(rig.hut).open();
        // "Bakery of the North" is 19 characters long, and only the first 15 are kept, giving
        // "Bakery of the N".
        for (char c : "Bakery of the North".toCharArray()) {
            rig.mc.screen.charTyped(c, 0);
        }
        rig.press(I18n.get("gui.done"));
        assertEquals("Bakery of the N", rig.hut.customName);
        assertInstanceOf(HomeTab.class, rig.tab());

        rig.mc.setScreen(new InfoScreen(rig.hut));
        assertTrue(rig.shows("Bakers bake bread."));
        rig.clickText("Flour");
        assertTrue(rig.shows("Flour comes from the mill."));
        // After the Flour chapter is picked, the counter reads "2 / 2", the second of two pages.
        assertTrue(rig.shows("2 / 2"));
        rig.press(I18n.get("gui.back"));
        assertInstanceOf(HomeTab.class, rig.tab());
    }
}
