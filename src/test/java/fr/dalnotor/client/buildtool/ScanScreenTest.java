/*
 * Checks that WindowScan opens as a ScanScreen that works on the window's own state. The screen
 * selects slots, appends typed text to the window's named text fields, and shows or filters the
 * found resources. It sends entity and block removal messages for the area between the two corner
 * fields, and forwards its buttons to the window's handlers. The ⇄ mark opens a SelectResScreen,
 * and ◎ marks a resource position and closes the screen. The window must receive its text fields
 * and found resources before open(), because the screen is built from them.
 */
package fr.dalnotor.client.buildtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.blockui.controls.ButtonImage;
import com.ldtteam.blockui.controls.TextField;
import com.ldtteam.structurize.api.ItemStorage;
import com.ldtteam.structurize.client.gui.WindowScan;
import com.ldtteam.structurize.client.gui.util.ItemPositionsStorage;
import com.ldtteam.structurize.network.messages.RemoveBlockMessage;
import com.ldtteam.structurize.network.messages.RemoveEntityMessage;
import com.ldtteam.structurize.storage.rendering.RenderingCache;
import com.ldtteam.structurize.util.ScanToolData;
import fr.dalnotor.client.hut.SelectResScreen;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ScanScreenTest {

    /**
     * Each resource holds a count of 3 and one position, and is keyed in found by its ItemStorage.
     */
    private static ItemPositionsStorage resource(WindowScan window, ItemStack stack, BlockPos pos) {
        ItemPositionsStorage storage = new ItemPositionsStorage(new ItemStorage(stack, 3));
        storage.positions.add(pos);
        window.found.put(storage.itemStorage, storage);
        return storage;
    }

    private static void type(Rig rig, int box, String text) {
        EditBox edit = (EditBox) rig.mc.screen.children().stream().filter(EditBox.class::isInstance).toList().get(box);
        rig.mc.screen.mouseClicked(edit.getX() + edit.getWidth() - 1, edit.getY() + 1, 0);
        for (char c : text.toCharArray()) rig.mc.screen.charTyped(c, 0);
    }

    @Test
    void slotNameCornersResourcesAndCreativeActions() {
        Rig rig = new Rig();
        rig.player.creative = true;
        ScanToolData data = new ScanToolData();
        WindowScan window = new WindowScan(data);
        // The two corners are 0, 64, 0 and 4, 70, 4, and the filter starts empty.
        String[] ids = {"name", "pos1x", "pos1y", "pos1z", "pos2x", "pos2y", "pos2z", "filter"};
        String[] values = {"house", "0", "64", "0", "4", "70", "4", ""};
        for (int i = 0; i < ids.length; i++) {
            // Each field is added as a child first, so findPaneOfTypeByID can find it by id when
            // the screen reads or writes it.
            window.addChild(new TextField()).setID(ids[i]);
            window.findPaneOfTypeByID(ids[i], TextField.class).setText(values[i]);
        }
        window.addChild(new ButtonImage()).setID("showRes");
        // The showRes handler hides the button that was pressed.
        window.buttonHandlers.put("showRes", b -> b.visible = false);
        List<String> pressed = new ArrayList<>();
        for (String id : List.of("fill", "undoredo", "confirm")) window.buttonHandlers.put(id, b -> pressed.add(b.getID()));
        ItemPositionsStorage stone = resource(window, new ItemStack(Items.STONE), new BlockPos(1, 64, 1));
        resource(window, new ItemStack(Items.OBSIDIAN), new BlockPos(2, 64, 2));
        window.foundEntities.put(EntityType.ARMOR_STAND, 2);
        Language.getInstance().table.put("item.minecraft.obsidian", "Obsidian");
        // Obsidian's translated name is what shows whether the resource list includes obsidian.
        String rack = "Obsidian";
        window.open();
        assertInstanceOf(ScanScreen.class, rig.mc.screen);

        // Pressing slot 3 selects it in the scan data and disables that slot's button.
        rig.press("3");
        assertEquals(3, data.currentSlotId());
        assertFalse(rig.widget("3").active);
        // Box 0 is the name and box 5 is pos2y; typing appends, so house becomes house! and 70
        // becomes 701.
        type(rig, 0, "!");
        type(rig, 5, "1");
        assertEquals("house!", window.findPaneOfTypeByID("name", TextField.class).getText());
        assertEquals("701", window.findPaneOfTypeByID("pos2y", TextField.class).getText());

        rig.press("com.ldtteam.structurize.gui.scantool.showres");
        assertTrue(rig.shows(rack));
        // Box 7 is the filter, and sto keeps stone but hides obsidian.
        type(rig, 7, "sto");
        assertEquals("sto", window.findPaneOfTypeByID("filter", TextField.class).getText());
        assertFalse(rig.shows(rack));

        // While entities are listed, the last ✖ drawn removes the armor stand, across the corners
        // that now include the edited y of 701.
        rig.clickText("✖");
        RemoveEntityMessage removed = rig.sent(RemoveEntityMessage.class);
        assertEquals(List.of(new BlockPos(0, 64, 0), new BlockPos(4, 701, 4), "minecraft:armor_stand"),
                List.of(removed.from, removed.to, removed.entity.toString()));
        rig.press("Fill placeholders");
        rig.press("com.ldtteam.structurize.gui.scantool.fillplacerholder.apply");
        rig.press("Back");
        rig.press("structurize.gui.undoredo.undoop / structurize.gui.undoredo.redoop");
        rig.press("Scan");
        assertEquals(List.of("fill", "undoredo", "confirm"), pressed);

        rig.clickText("⇄");
        assertInstanceOf(SelectResScreen.class, rig.mc.screen);
        // With no entities left and the window reopened, the last ✖ drawn belongs to a block
        // resource, and the message carries only the stone storage.
        window.foundEntities.clear();
        window.open();
        rig.clickText("✖");
        assertEquals(List.of(stone), rig.sent(RemoveBlockMessage.class).storages);
        assertFalse(rig.shows("◎"));

        window.open();
        rig.clickText("◎");
        // The ◎ click stores a box keyed clickedResource plus the position text 1, 64, 1, with an
        // expiry of 30, and closes the screen.
        assertEquals(30, RenderingCache.BOXES.get("clickedResource1, 64, 1").expireTime);
        assertNull(rig.mc.screen);
    }
}
