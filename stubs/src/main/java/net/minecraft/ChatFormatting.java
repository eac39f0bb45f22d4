// Stand-in for net.minecraft.ChatFormatting (Minecraft).
package net.minecraft;

public enum ChatFormatting {
    AQUA, BLUE, BOLD, DARK_BLUE, DARK_GRAY, DARK_RED, GOLD, GRAY, GREEN, ITALIC, LIGHT_PURPLE, RED, WHITE, YELLOW
}
