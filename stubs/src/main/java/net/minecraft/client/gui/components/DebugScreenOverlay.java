// Stand-in for net.minecraft.client.gui.components.DebugScreenOverlay (Minecraft): the F3 screen, shown or not.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    public boolean shown;

    public boolean showDebugScreen() { return shown; }
}
