// Stand-in for net.minecraft.world.item.crafting.RecipeType (Minecraft): a kind of recipe.
package net.minecraft.world.item.crafting;

public record RecipeType<T>(String id) {
    public static final RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>("crafting");
    public static final RecipeType<SmeltingRecipe> SMELTING = new RecipeType<>("smelting");
}
