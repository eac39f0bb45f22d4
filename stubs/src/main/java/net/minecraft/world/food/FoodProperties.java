// Stand-in for net.minecraft.world.food.FoodProperties (Minecraft).
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation) {
}
