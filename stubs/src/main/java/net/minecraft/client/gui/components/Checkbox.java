// Stand-in for net.minecraft.client.gui.components.Checkbox (Minecraft): a press flips selected() and tells OnValueChange.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Checkbox extends AbstractButton {
    private boolean selected;
    private final OnValueChange onValueChange;

    private Checkbox(int x, int y, int width, int height, Component message, boolean selected, OnValueChange onValueChange) {
        super(x, y, width, height, message);
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) { return new Builder(message, font); }

    public boolean selected() { return selected; }

    public void onPress() {
        selected = !selected;
        if (onValueChange != null) onValueChange.onValueChange(this, selected);
    }

    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Always the plain or selected sprite; Minecraft switches to highlighted sprites while the
        // checkbox is focused.
        graphics.blitSprite(ResourceLocation.fromNamespaceAndPath("minecraft", selected ? "widget/checkbox_selected" : "widget/checkbox"), getX(), getY(), 17, 17);
        graphics.drawString(net.minecraft.client.Minecraft.getInstance().font, getMessage(), getX() + 21, getY() + 4, 0xE0E0E0);
    }

    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean value);
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x;
        private int y;
        private boolean selected;
        private OnValueChange onValueChange;
        private Tooltip tooltip;

        Builder(Component message, Font font) { this.message = message; this.font = font; }

        public Builder pos(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder selected(boolean selected) { this.selected = selected; return this; }
        public Builder onValueChange(OnValueChange onValueChange) { this.onValueChange = onValueChange; return this; }
        public Builder tooltip(Tooltip tooltip) { this.tooltip = tooltip; return this; }

        public Checkbox build() {
            Checkbox box = new Checkbox(x, y, 17 + 4 + font.width(message), 17, message, selected, onValueChange);
            box.setTooltip(tooltip);
            return box;
        }
    }
}
