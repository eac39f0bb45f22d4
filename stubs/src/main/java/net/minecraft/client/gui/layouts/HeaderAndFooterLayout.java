// Stand-in for net.minecraft.client.gui.layouts.HeaderAndFooterLayout (Minecraft).
package net.minecraft.client.gui.layouts;

public class HeaderAndFooterLayout {
}
