// Stand-in for net.minecraft.client.gui.components.AbstractWidget (Minecraft): a box on the screen; clicks inside it while active and visible reach onClick.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    protected boolean isHovered;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        renderWidget(graphics, mouseX, mouseY, partialTick);
        if (isHovered && tooltip != null && Minecraft.getInstance().screen != null) Minecraft.getInstance().screen.setTooltipForNextRenderPass(tooltip.message);
    }

    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }
    /** The text, left-aligned in the box, vertically centred and cut to fit its width. */
    protected static void renderScrollingString(GuiGraphics graphics, net.minecraft.client.gui.Font font, Component text, int minX, int minY, int maxX, int maxY, int color) {
        // Left-aligns and cuts here; Minecraft centres text that fits and scrolls text that does
        // not.
        graphics.drawString(font, font.plainSubstrByWidth(text.getString(), maxX - minX), minX, (minY + maxY - font.lineHeight) / 2 + 1, color);
    }
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) { }

    public void onClick(double mouseX, double mouseY) { }
    public void onRelease(double mouseX, double mouseY) { }
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) { }
    protected boolean isValidClickButton(int button) { return button == 0; }
    protected boolean clicked(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (active && visible && isValidClickButton(button) && clicked(mouseX, mouseY)) {
            // No click sound plays here; Minecraft's widget plays one before onClick.
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (!isValidClickButton(button)) return false;
        onRelease(mouseX, mouseY);
        return true;
    }
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!isValidClickButton(button)) return false;
        onDrag(mouseX, mouseY, dragX, dragY);
        return true;
    }
    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public void setPosition(int x, int y) { this.x = x; this.y = y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setWidth(int width) { this.width = width; }
    public void setSize(int width, int height) { this.width = width; this.height = height; }
    public void setRectangle(int width, int height, int x, int y) { setSize(width, height); setPosition(x, y); }
    public int getBottom() { return y + height; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public Tooltip getTooltip() { return tooltip; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }
    public boolean isHovered() { return isHovered; }
    public boolean isFocused() { return focused; }
    /**
     * The group is ignored here, so it has no effect on focus order as it does in Minecraft.
     */
    public void setTabOrderGroup(int group) { }
    public void setFocused(boolean focused) { this.focused = focused; }
}
