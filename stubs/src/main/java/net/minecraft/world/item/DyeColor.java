// Stand-in for net.minecraft.world.item.DyeColor (Minecraft).
package net.minecraft.world.item;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    /** The lower-case id, as in white or light_blue. */
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
