// Stand-in for com.minecolonies.api.crafting.AbstractRecipeType (the colony mod): the kind of a recipe, with the outputs it shows.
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
