// Stand-in for com.minecolonies.core.client.gui.WindowSupplyStory (the colony mod): the story of a supply item.
package com.minecolonies.core.client.gui;

import net.minecraft.world.item.ItemStack;

public class WindowSupplyStory extends AbstractWindowSkeleton {
    private final ItemStack stack;

    public WindowSupplyStory(ItemStack stack) { this.stack = stack; }
}
