// Stand-in for net.minecraft.world.item.crafting.RecipeType (Minecraft).
package net.minecraft.world.item.crafting;

public class RecipeType {
}
