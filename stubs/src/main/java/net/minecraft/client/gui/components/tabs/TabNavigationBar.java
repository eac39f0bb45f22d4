// Stand-in for net.minecraft.client.gui.components.tabs.TabNavigationBar (Minecraft).
package net.minecraft.client.gui.components.tabs;

public class TabNavigationBar {
}
