/*
 * Checks three windows that the screen-opening listener replaces with dedicated screens. The tag
 * tool selects a tag and removes a tag from a position, both locally and through a message. On
 * Done it writes the chosen tag back to the window's currentTag field and closes. The undo/redo
 * screen sends the operation whose Redo was clicked. The suggestion screen either places directly,
 * or switches to the build tool. That switch needs a build tool in the inventory and a selected
 * pack; without the tool it posts a chat message and closes.
 */
package fr.dalnotor.client.buildtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ldtteam.blockui.controls.TextField;
import com.ldtteam.structurize.blockentities.interfaces.BlueprintDataProviderBE;
import com.ldtteam.structurize.client.gui.WindowTagTool;
import com.ldtteam.structurize.client.gui.WindowUndoRedo;
import com.ldtteam.structurize.items.ModItems;
import com.ldtteam.structurize.network.messages.AddRemoveTagMessage;
import com.ldtteam.structurize.network.messages.UndoRedoMessage;
import com.ldtteam.structurize.storage.StructurePacks;
import com.minecolonies.core.client.gui.WindowSuggestBuildTool;
import com.minecolonies.core.network.messages.server.DirectPlaceMessage;
import com.minecolonies.core.network.messages.server.SwitchBuildingWithToolMessage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.util.Tuple;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class TagUndoSuggestTest {
    static final BlockPos ANCHOR = new BlockPos(5, 64, 5);

    @Test
    void tagToolSetsTheTagAndRemovesAPositionsTag() {
        Rig rig = new Rig();
        BlueprintDataProviderBE anchor = new BlueprintDataProviderBE(ANCHOR);
        // The position 1, 0, 0 holds door and window in a mutable list, because removing a tag
        // changes this list in place.
        anchor.positionedTags.put(new BlockPos(1, 0, 0), new ArrayList<>(List.of("door", "window")));
        rig.mc.level.setBlockEntity(anchor);
        // The tool offers door, window and roof, with door as the current tag.
        WindowTagTool window = new WindowTagTool(List.of("door", "window", "roof"), "door", ANCHOR, rig.mc.level, new ItemStack(Items.STONE));
        window.addChild(new TextField()).setID("currentTag");
        window.open();
        assertInstanceOf(TagToolScreen.class, rig.mc.screen);

        rig.clickText("roof");
        // The last ✖ drawn belongs to window, the last tag at that position, so it is the one
        // removed.
        rig.clickText("✖");
        AddRemoveTagMessage removed = rig.sent(AddRemoveTagMessage.class);
        assertEquals(List.of(false, "window", new BlockPos(1, 0, 0), ANCHOR), List.of(removed.add, removed.tag, removed.pos, removed.anchorPos));
        // The removal also updates the local tag list, leaving only door.
        assertEquals(List.of("door"), anchor.positionedTags.get(new BlockPos(1, 0, 0)));
        // Done writes the selected roof into currentTag and closes the screen.
        rig.press("Done");
        assertEquals("roof", window.findPaneOfTypeByID("currentTag", TextField.class).getText());
        assertNull(rig.mc.screen);
    }

    @Test
    void undoRedoSendsTheOperation() {
        Rig rig = new Rig();
        Language.getInstance().table.put("structurize.gui.undoredo.redoop", "Redo");
        // The two listed operations have ids 8 and 7; the last Redo drawn belongs to the second
        // one, so the message sends id 7 with undo false.
        WindowUndoRedo.lastOperations.add(new Tuple<>("undo place", 8));
        WindowUndoRedo.lastOperations.add(new Tuple<>("place house", 7));
        new WindowUndoRedo().open();
        assertInstanceOf(UndoRedoScreen.class, rig.mc.screen);
        rig.clickText("Redo");
        UndoRedoMessage message = rig.sent(UndoRedoMessage.class);
        assertEquals(List.of(7, false), List.of(message.id, message.undo));
        assertNull(rig.mc.screen);
    }

    @Test
    void suggestedBuildToolPlacesDirectlyOrSwitchesToTheBuildTool() {
        Rig rig = new Rig();
        BlockState hut = new Block().defaultBlockState();
        ItemStack stack = new ItemStack(Items.STONE);
        new WindowSuggestBuildTool(ANCHOR, hut, stack).open();
        assertInstanceOf(SuggestBuildToolScreen.class, rig.mc.screen);
        // Direct placement sends the hut state, anchor and stack, then closes.
        rig.press("com.minecolonies.coremod.gui.placement.direct");
        DirectPlaceMessage direct = rig.sent(DirectPlaceMessage.class);
        assertEquals(List.of(hut, ANCHOR, stack), List.of(direct.state, direct.pos, direct.stack));
        assertNull(rig.mc.screen);

        new WindowSuggestBuildTool(ANCHOR, hut, stack).open();
        // With no build tool in the inventory, the chat shows the missing-tool key and the screen
        // closes.
        rig.press("com.minecolonies.coremod.gui.placement.buildtool");
        assertEquals("item.buildtool.missing", rig.mc.gui.getChat().messages.get(0).getString());
        assertNull(rig.mc.screen);

        // A build tool in slot 0 and a selected pack let the switch go ahead: the stack is sent
        // and a BuildToolScreen opens.
        rig.player.getInventory().setItem(0, new ItemStack(ModItems.buildTool.get()));
        StructurePacks.selectedPack = Rig.pack("Stone");
        new WindowSuggestBuildTool(ANCHOR, hut, stack).open();
        rig.press("com.minecolonies.coremod.gui.placement.buildtool");
        assertEquals(stack, rig.sent(SwitchBuildingWithToolMessage.class).stack);
        assertInstanceOf(BuildToolScreen.class, rig.mc.screen);
    }
}
