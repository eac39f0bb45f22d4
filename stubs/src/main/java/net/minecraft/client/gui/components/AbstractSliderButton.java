// Stand-in for net.minecraft.client.gui.components.AbstractSliderButton (Minecraft): a slider whose value (0..1)
// follows the mouse across its width (4 px handle inset), on click and drag.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    @Override
    public void onClick(double mouseX, double mouseY) { setValueFromMouse(mouseX); }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) { setValueFromMouse(mouseX); }

    private void setValueFromMouse(double mouseX) {
        double next = Math.max(0, Math.min(1, (mouseX - (getX() + 4)) / (width - 8)));
        if (next != value) {
            value = next;
            applyValue();
        }
        updateMessage();
    }

    protected void updateMessage() { }
    protected void applyValue() { }
}
