// Stand-in for com.ldtteam.structurize.client.gui.WindowSelectRes (Structurize): the item picker; a pick goes to the handler the
// opener gave.
package com.ldtteam.structurize.client.gui;

import com.ldtteam.blockui.views.BOWindow;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class WindowSelectRes extends BOWindow {
    private final List<ItemStack> allItems;
    /** Whether a pick waits for a Done press. */
    private final boolean secondaryConfirm;
    private final Component desc;
    /** The label of the count box, null when no count is asked. */
    private final Component selectCountText;
    private final BiConsumer<ItemStack, Integer> handler;

    public WindowSelectRes(List<ItemStack> allItems, boolean secondaryConfirm, Component desc, Component selectCountText,
            BiConsumer<ItemStack, Integer> handler) {
        this.allItems = allItems;
        this.secondaryConfirm = secondaryConfirm;
        this.desc = desc;
        this.selectCountText = selectCountText;
        this.handler = handler;
    }

    public void onSelectResource(ItemStack stack, int amount) {
        handler.accept(stack, amount);
    }
}
