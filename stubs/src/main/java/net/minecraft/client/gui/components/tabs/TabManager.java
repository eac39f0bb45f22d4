// Stand-in for net.minecraft.client.gui.components.tabs.TabManager (Minecraft).
package net.minecraft.client.gui.components.tabs;

public class TabManager {
}
