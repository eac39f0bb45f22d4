// Stand-in for net.minecraft.client.gui.Font (Minecraft).
package net.minecraft.client.gui;

public class Font {
}
