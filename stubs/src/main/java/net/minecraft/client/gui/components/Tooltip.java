// Stand-in for net.minecraft.client.gui.components.Tooltip (Minecraft).
package net.minecraft.client.gui.components;

public class Tooltip {
}
