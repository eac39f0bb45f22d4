// Stand-in for net.minecraft.client.gui.components.AbstractButton (Minecraft): a click or Enter/Space presses it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractButton extends AbstractWidget {
    public static final ResourceLocation BUTTON = ResourceLocation.fromNamespaceAndPath("minecraft", "widget/button");

    public AbstractButton(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public abstract void onPress();

    public void onClick(double mouseX, double mouseY) { onPress(); }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !visible || (keyCode != 257 && keyCode != 32 && keyCode != 335)) return false;
        onPress();
        return true;
    }

    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Always the plain button sprite; Minecraft picks disabled or highlighted sprites by
        // state.
        graphics.blitSprite(BUTTON, getX(), getY(), getWidth(), getHeight());
        renderString(graphics, Minecraft.getInstance().font, active ? 0xFFFFFF : 0xA0A0A0);
    }

    /** The message, left-aligned margin px in from each side, cut to fit. */
    protected void renderScrollingString(GuiGraphics graphics, net.minecraft.client.gui.Font font, int margin, int color) {
        // Overlong text is cut here, where Minecraft scrolls it back and forth instead.
        graphics.drawString(font, font.plainSubstrByWidth(getMessage().getString(), getWidth() - 2 * margin), getX() + margin, getY() + (getHeight() - 8) / 2, color);
    }

    protected void defaultButtonNarrationText(net.minecraft.client.gui.narration.NarrationElementOutput narration) { }

    public void renderString(GuiGraphics graphics, net.minecraft.client.gui.Font font, int color) {
        graphics.drawCenteredString(font, getMessage(), getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, color);
    }
}
