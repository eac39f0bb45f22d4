// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.DOCraftingModuleView (the colony mod): the architect's cutter crafter.
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.util.OptionalPredicate;

import net.minecraft.world.item.ItemStack;

public class DOCraftingModuleView extends CraftingModuleView {
    public OptionalPredicate<ItemStack> ingredientValidator;

    public OptionalPredicate<ItemStack> getIngredientValidator() {
        return ingredientValidator;
    }
}
