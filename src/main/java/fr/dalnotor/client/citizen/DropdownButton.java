/*
 * Draws a button label that scrolls when too long and stops 14 pixels short of the right edge,
 * leaving room for a dropdown arrow; click handling is Button's own.
 */
package fr.dalnotor.client.citizen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/// Text on the left, a dropdown arrow on the right.
public class DropdownButton extends Button {
    public DropdownButton(final int x, final int y, final int width, final int height,
        final Component message, final OnPress onPress) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
    }

    @Override
    public void renderString(final GuiGraphics g, final Font font, final int colour) {
        this.renderScrollingString(g, font, this.getMessage(), this.getX() + 4, this.getY(),
            this.getX() + this.getWidth() - 14, this.getY() + this.getHeight(), colour);
        // The arrow starts 12 pixels from the right edge and is vertically centred on a height of
        // 4 pixels.
        Gui.dropdownArrow(g, this.getX() + this.getWidth() - 12, this.getY() + (this.getHeight() - 4) / 2, colour);
    }
}
