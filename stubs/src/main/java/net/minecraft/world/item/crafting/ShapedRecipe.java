// Stand-in for net.minecraft.world.item.crafting.ShapedRecipe (Minecraft).
package net.minecraft.world.item.crafting;

public class ShapedRecipe implements CraftingRecipe {
}
