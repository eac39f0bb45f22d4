/*
 * Vanilla button that draws an item icon either in place of its label or beside it, centring
 * whatever it draws.
 */
package fr.dalnotor.client.citizen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Vanilla button chrome with an item icon; icon only when the message is empty, else icon beside the text. */
public class IconButton extends Button {
    /**
     * Not final, so setIcon can swap it; renderString reads it again on every draw.
     */
    private ItemStack icon;
    public IconButton(int x, int y, int width, int height, ItemStack icon, Component message, OnPress onPress) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        this.icon = icon;
    }

    public void setIcon(ItemStack icon) {
        this.icon = icon;
    }

    @Override
    public void renderString(GuiGraphics guiGraphics, Font font, int colour) {
        if (getMessage().getString().isEmpty()){
            guiGraphics.renderItem(icon, getX() + (this.getWidth() - 16) / 2, getY() + (this.getHeight() - 16) / 2);
            return;
        }
        // Text gets the width minus 8 px of padding and 18 px for the icon and its gap. With width
        // 100 and 40 px of text, startX is x+21, and the text runs from x+39 to x+79; longer text
        // is capped at room and scrolls.
        int room = this.getWidth() - 8 - 18;
        int textWidth = Math.min(font.width(getMessage()), room);
        int startX = getX() + (this.getWidth() - 18 - textWidth) / 2;
        guiGraphics.renderItem(icon, startX, getY() + (this.getHeight() - 16) / 2);
        renderScrollingString(guiGraphics, font, getMessage(), startX + 18, getY(), startX + 18 + textWidth, getY() + this.getHeight(), colour);
    }
}
