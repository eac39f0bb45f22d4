// Stand-in for net.minecraft.world.item.crafting.CraftingRecipe (Minecraft).
package net.minecraft.world.item.crafting;

public interface CraftingRecipe {
}
