// Stand-in for net.minecraft.world.item.crafting.SmeltingRecipe (Minecraft).
package net.minecraft.world.item.crafting;

public class SmeltingRecipe {
}
