// Stand-in for the colony mod's recipe type (the colony mod): what a recipe shows as its outputs.
package com.minecolonies.api.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class AbstractRecipeType {
    public final List<ItemStack> outputDisplayStacks;

    public AbstractRecipeType(List<ItemStack> outputDisplayStacks) {
        this.outputDisplayStacks = outputDisplayStacks;
    }

    public List<ItemStack> getOutputDisplayStacks() {
        return outputDisplayStacks;
    }
}
