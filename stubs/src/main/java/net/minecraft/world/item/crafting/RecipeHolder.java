// Stand-in for net.minecraft.world.item.crafting.RecipeHolder (Minecraft).
package net.minecraft.world.item.crafting;

public class RecipeHolder<T> {
}
