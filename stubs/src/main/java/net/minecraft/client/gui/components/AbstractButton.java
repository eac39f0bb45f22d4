// Stand-in for net.minecraft.client.gui.components.AbstractButton (Minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public void onPress() { }
}
