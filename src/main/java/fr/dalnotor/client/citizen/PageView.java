package fr.dalnotor.client.citizen;

import com.minecolonies.api.colony.ICitizenDataView;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A page of the citizen screen. It draws itself into the panel's content area and handles the
 * content-area input the screen routes to it.
 */
abstract class PageView {
    protected final CitizenScreen screen;
    /**
     * Client and font are captured once, when the page is built.
     */
    protected final Minecraft mc = Minecraft.getInstance();
    protected final Font font = mc.font;

    /**
     * These are zero until layout() runs; everything a page draws or hit-tests is relative to
     * them.
     */
    protected int x, y, width, height; // the content area, set by layout()

    PageView(CitizenScreen screen) {
        this.screen = screen;
    }

    protected ICitizenDataView citizen() {
        // Read through the frame on every call, so the page always shows the frame's current
        // citizen.
        return screen.frame().citizen();
    }

    /** Called when the panel geometry changes. */
    void layout(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Every client tick; pages poll their own state here. */
    void tick() {
    }

    abstract void render(GuiGraphics g, int mx, int my, Tooltip tip);

    /**
     * false reports the event as not consumed.
     */
    boolean mouseClicked(double mx, double my, int button) {
        return false;
    }

    boolean mouseDragged(double mx, double my) {
        return false;
    }

    void mouseReleased() {
    }

    boolean mouseScrolled(double mx, double my, double delta) {
        return false;
    }

    /** A section title above a window, without shadow. */
    protected void heading(GuiGraphics g, Component text, int atY) {
        g.drawString(font, text, x + 1, atY, 0xFF404040, false);
    }
}
