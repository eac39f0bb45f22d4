/*
 * Checks that WindowSelectRes opens as a SelectResScreen. Characters typed before any click go to
 * the search, which narrows the drawn items. The amount box appends typed digits, and clicking a
 * drawn item passes that stack and amount to the window's callback. A second window with no amount
 * prompt forwards its Cancel button to the window's cancel handler, not to the callback.
 */
package fr.dalnotor.client.buildtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.ldtteam.blockui.controls.ButtonImage;
import com.ldtteam.structurize.client.gui.WindowSelectRes;
import fr.dalnotor.client.hut.SelectResScreen;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class SelectResScreenTest {

    @Test
    void searchCountPickAndCancel() {
        Rig rig = new Rig();
        List<String> picked = new ArrayList<>();
        List<ItemStack> items = List.of(new ItemStack(Items.STONE), new ItemStack(Items.NETHERRACK), new ItemStack(Items.OBSIDIAN));
        WindowSelectRes window = new WindowSelectRes(items, false, Component.literal("Pick a block"), Component.literal("How many"),
                (stack, amount) -> picked.add(stack.getItem() == Items.OBSIDIAN ? "obsidian x" + amount : "other"));
        window.open();
        assertInstanceOf(SelectResScreen.class, rig.mc.screen);
        // No box has been clicked yet, so these characters go to the search, and obsid leaves only
        // obsidian.
        for (char c : "obsid".toCharArray()) rig.mc.screen.charTyped(c, 0);
        // Drawn items are gathered with paper excluded, and the search result must be obsidian
        // alone.
        List<GuiGraphics.Drawn> shown = rig.render().drawn.stream().filter(d -> d.kind().equals("item") && d.stack().getItem() != Items.PAPER).toList();
        assertEquals(List.of(Items.OBSIDIAN), shown.stream().map(d -> d.stack().getItem()).toList());

        // The second edit box is the amount; its 1 followed by the typed 2 gives 12, so the pick
        // records obsidian x12.
        EditBox count = (EditBox) rig.mc.screen.children().stream().filter(EditBox.class::isInstance).toList().get(1);
        rig.mc.screen.mouseClicked(count.getX() + count.getWidth() - 1, count.getY() + 1, 0);
        rig.mc.screen.charTyped('2', 0);
        rig.mc.screen.mouseClicked(shown.get(0).x() + 2, shown.get(0).y() + 2, 0);
        assertEquals(List.of("obsidian x12"), picked);

        // This window passes null as the amount prompt and has its own cancel handler.
        WindowSelectRes other = new WindowSelectRes(items, false, Component.literal("Pick"), null, (stack, amount) -> picked.add("picked"));
        other.addChild(new ButtonImage()).setID("cancel");
        other.buttonHandlers.put("cancel", b -> picked.add("cancelled"));
        other.open();
        rig.press("Cancel");
        assertEquals(List.of("obsidian x12", "cancelled"), picked);
    }
}
