// Stand-in for net.minecraft.client.gui.components.Checkbox (Minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractButton {
    protected Checkbox(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }
}
