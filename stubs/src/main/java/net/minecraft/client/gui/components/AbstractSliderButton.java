// Stand-in for net.minecraft.client.gui.components.AbstractSliderButton (Minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class AbstractSliderButton extends AbstractWidget {
    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) { super(x, y, width, height, message); }

    protected void updateMessage() { }
    protected void applyValue() { }
}
