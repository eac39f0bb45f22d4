// Stand-in for net.minecraft.client.gui.navigation.ScreenRectangle (Minecraft).
package net.minecraft.client.gui.navigation;

public class ScreenRectangle {
}
