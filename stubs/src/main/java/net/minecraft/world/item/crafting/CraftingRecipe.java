// Stand-in for net.minecraft.world.item.crafting.CraftingRecipe (Minecraft): a crafting table recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public interface CraftingRecipe {
    /** Recipes the recipe book does not show (dyeing, repairs...). */
    boolean isSpecial();

    boolean canCraftInDimensions(int width, int height);

    ItemStack getResultItem(HolderLookup.Provider registries);

    NonNullList<Ingredient> getIngredients();
}
