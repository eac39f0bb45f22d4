/*
 * Checks that opening the supplies window and the shape tool window brings up a ManipulatorScreen,
 * through the screen-opening listener that Rig registers. Supplies presses must reach the window's
 * own button handlers, and Place must send a survival placement message. Shape presses and typed
 * sizes must rewrite the blueprint cached under "shape". The helpers find an edit box by its
 * position among the screen's edit boxes only. They type by clicking near the box's right edge and
 * then sending characters, so new text lands after what the box already holds.
 */
package fr.dalnotor.client.buildtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.ldtteam.structurize.blueprints.v1.Blueprint;
import com.ldtteam.structurize.client.gui.WindowShapeTool;
import com.ldtteam.structurize.network.messages.BuildToolPlacementMessage;
import com.ldtteam.structurize.storage.rendering.RenderingCache;
import com.minecolonies.core.client.gui.WindowSupplies;
import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.locale.Language;
import org.junit.jupiter.api.Test;

class ManipulatorScreenTest {

    @Test
    void suppliesMoveThroughTheWindowAndPlace() {
        Rig rig = new Rig();
        WindowSupplies window = new WindowSupplies();
        // The preview gets a one-block blueprint named camp, which is also catalogued as
        // Camp:supplies/camp.blueprint.
        RenderingCache.getOrCreateBlueprintPreviewData("supplies").setBlueprint(Rig.blueprint("Camp", "supplies", "camp", 1));
        List<String> pressed = new ArrayList<>();
        // Each handler records the id of the button that fired, so the assertion below checks both
        // that every press arrived and the order they arrived in.
        for (String id : List.of("rotateRight", "mirror", "up", "minus", "cancel")) {
            window.buttonHandlers.put(id, b -> pressed.add(b.getID()));
        }
        window.open();
        assertInstanceOf(ManipulatorScreen.class, rig.mc.screen);
        // The labels pair in order with the ids above: ↻ with rotateRight, ⇄ with mirror, ▲ with
        // up, ↓ with minus and Cancel with cancel.
        for (String arrow : List.of("↻", "⇄", "▲", "↓", "Cancel")) {
            rig.press(arrow);
        }
        assertEquals(List.of("rotateRight", "mirror", "up", "minus", "cancel"), pressed);

        // A matching survival handler with id camp must exist before Place, because the message is
        // expected to carry the Survival type and that id.
        Rig.handler("camp", true);
        rig.press("Place");
        BuildToolPlacementMessage placed = rig.sent(BuildToolPlacementMessage.class);
        assertEquals(BuildToolPlacementMessage.HandlerType.Survival, placed.type);
        assertEquals("camp", placed.handlerId);
    }

    private static Blueprint shape() {
        return RenderingCache.BLUEPRINTS.get("shape").getBlueprint();
    }

    private static EditBox box(Rig rig, int index) {
        // The index counts EditBox children only, in the screen's child order, so other widgets do
        // not shift it.
        return (EditBox) rig.mc.screen.children().stream().filter(EditBox.class::isInstance).toList().get(index);
    }

    private static void type(Rig rig, int box, String text) {
        EditBox edit = box(rig, box);
        // Clicking one pixel inside the right edge focuses the box with the cursor after its text,
        // so a box holding 1 plus a typed 2 reads 12.
        rig.mc.screen.mouseClicked(edit.getX() + edit.getWidth() - 1, edit.getY() + 1, 0);
        for (char c : text.toCharArray()) {
            rig.mc.screen.charTyped(c, 0);
        }
    }

    @Test
    void shapeSizesHollowAndShapeAreWrittenAndGenerated() {
        Rig rig = new Rig();
        // These translations let the shape button and the shape list show Cube and Cylinder
        // instead of raw keys.
        Language.getInstance().table.put("structurize.shapetool.shape.cube", "Cube");
        Language.getInstance().table.put("structurize.shapetool.shape.cylinder", "Cylinder");
        new WindowShapeTool().open();
        assertInstanceOf(ManipulatorScreen.class, rig.mc.screen);
        // One press of + moves sizeX from 1 to 2.
        rig.press("+");
        assertEquals(2, shape().sizeX);
        // Box 2 holds the Y size; its 1 followed by the typed 2 gives 12.
        type(rig, 2, "2");
        assertEquals(12, shape().sizeY);
        // The solid toggle is found by its key as label or tooltip, and pressing it makes the
        // shape hollow, hence cube_hollow.
        rig.press("com.ldtteam.structurize.gui.shapetool.solid");
        assertEquals("cube_hollow", shape().getFileName());
        rig.press("Cube");
        // Picking Cylinder from the opened list keeps the hollow choice, giving cylinder_hollow.
        rig.clickText("Cylinder");
        assertEquals("cylinder_hollow", shape().getFileName());
        // widget() fails the test unless a visible widget now carries the hollow key, so this
        // checks that the toggle's label changed.
        rig.widget("com.ldtteam.structurize.gui.shapetool.hollow");
    }

    /** Sizes stay at 1 or more: minus stops at 1, typed sizes take at most three digits, and 0 or nothing is ignored. */
    @Test
    void shapeSizeLimits() {
        Rig rig = new Rig();
        new WindowShapeTool().open();
        rig.press("-");
        assertEquals(1, shape().sizeX);
        // With left shift held, + steps by 10, so 1 becomes 11; the held set is cleared at once so
        // later presses step by one.
        InputConstants.HELD.add(InputConstants.KEY_LSHIFT);
        rig.press("+");
        InputConstants.HELD.clear();
        assertEquals(11, shape().sizeX);
        // Box 0 holds 11, and typing 99 would give 1199; only three digits are kept, so the value
        // is 119.
        type(rig, 0, "99");
        assertEquals(119, shape().sizeX);
        assertEquals("119", box(rig, 0).getValue());
        // Three backspaces empty the 119, and the typed 0 that follows still leaves sizeX at 1.
        rig.mc.screen.keyPressed(InputConstants.KEY_BACKSPACE, 0, 0);
        rig.mc.screen.keyPressed(InputConstants.KEY_BACKSPACE, 0, 0);
        rig.mc.screen.keyPressed(InputConstants.KEY_BACKSPACE, 0, 0);
        rig.mc.screen.charTyped('0', 0);
        assertEquals(1, shape().sizeX);
    }
}
