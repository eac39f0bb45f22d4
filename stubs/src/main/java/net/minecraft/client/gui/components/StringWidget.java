// Stand-in for net.minecraft.client.gui.components.StringWidget (Minecraft): a line of text in its colour.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private final Font font;
    private int color = 0xFFFFFFFF;

    public StringWidget(Component message, Font font) {
        super(0, 0, font.width(message.getString()), font.lineHeight, message);
        this.font = font;
    }

    public StringWidget setColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(font, font.plainSubstrByWidth(getMessage().getString(), getWidth()), getX(), getY(), color);
    }
}
