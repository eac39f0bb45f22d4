// Stand-in for net.minecraft.world.item.crafting.Ingredient (Minecraft).
package net.minecraft.world.item.crafting;

public class Ingredient {
}
