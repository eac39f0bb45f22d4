// Stand-in for net.minecraft.client.gui.layouts.LinearLayout (Minecraft).
package net.minecraft.client.gui.layouts;

public class LinearLayout {
}
