// Stand-in for net.minecraft.world.item.DyeColor (Minecraft).
package net.minecraft.world.item;

public enum DyeColor {
    BLACK, GRAY, WHITE
}
