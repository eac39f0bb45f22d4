// Stand-in for com.mojang.blaze3d.platform.Window (blaze3d): the GUI-scaled size only.
package com.mojang.blaze3d.platform;

public class Window {
    private int width;
    private int height;

    public Window(int width, int height) { this.width = width; this.height = height; }

    /**
     * A stored size; the game derives it from the framebuffer size and the GUI scale.
     */
    public int getGuiScaledWidth() { return width; }
    public int getGuiScaledHeight() { return height; }
    public void setGuiScaledSize(int width, int height) { this.width = width; this.height = height; }
}
