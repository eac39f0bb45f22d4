// Stand-in for net.minecraft.client.gui.components.Button (Minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractButton {
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
    }

    public void renderString(GuiGraphics graphics, Font font, int color) { }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
    }
}
