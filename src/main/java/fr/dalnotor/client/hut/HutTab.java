/*
 * Base class for the pages shown inside a HutScreen. Each page keeps the owning screen and a
 * content rectangle assigned through layout. Subclasses override the empty hooks for building
 * widgets, ticking, rendering and input. Input hooks return false by default, which reports the
 * event as not consumed. Widgets are registered through the screen's addPageWidget rather than
 * added directly, and drop-down lists are opened by the screen at the button's bounds.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildings.views.IBuildingView;

import fr.dalnotor.client.citizen.Dropdown;
import fr.dalnotor.client.citizen.DropdownButton;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A page of the hut screen. */
public abstract class HutTab {
    protected static final int GAP = 8;
    protected static final int HEADING = 12;

    protected final HutScreen screen;
    /**
     * Client instance captured when the page is constructed; the font is taken from it once.
     */
    protected final Minecraft mc = Minecraft.getInstance();
    protected final Font font = mc.font;
    /**
     * Content rectangle; every field stays 0 until layout is called.
     */
    protected int x;
    protected int y;
    protected int width;
    protected int height;

    protected HutTab(HutScreen screen) {
        this.screen = screen;
    }

    protected IBuildingView building() {
        return screen.building();
    }

    /** Adopt the content rectangle. */
    protected void layout(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Build the tab's widgets. */
    protected void init() {
    }

    /** Periodic update hook while the tab is shown. */
    protected void tick() {
    }

    protected abstract void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip);

    /**
     * Overrides return true when they consume the click.
     */
    protected boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    protected boolean mouseDragged(double mouseX, double mouseY) {
        return false;
    }

    protected void mouseReleased() {
    }

    protected boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return false;
    }

    protected boolean keyPressed(int key) {
        return false;
    }

    /** Register a widget with the page. */
    protected <T extends AbstractWidget> T add(T widget) {
        // Registered through the screen, which returns the same widget so callers can keep a typed
        // reference.
        return screen.addPageWidget(widget);
    }

    /** A drop-down button, registered with the page, that opens its list through the screen. */
    protected DropdownButton dropdown(int bx, int by, int bw, Component label,
            Supplier<List<Dropdown.Entry>> entries, IntSupplier selected, IntConsumer onPick) {
        // Buttons are 20 pixels high. The entries and the selected index are fetched on every
        // press, so the list shows current state. onPick receives the picked index.
        return add(new DropdownButton(bx, by, bw, 20, label,
                b -> screen.openDropdown(b.getX(), b.getY(), b.getWidth(), b.getHeight(),
                        entries.get(), selected.getAsInt(), onPick)));
    }

    /** A dark heading line. */
    protected void heading(GuiGraphics g, Component text, int atX, int atY, int maxWidth) {
        // Text is trimmed to maxWidth by Gui.fit and drawn one pixel right of atX, without shadow.
        g.drawString(font, Gui.fit(font, text, maxWidth), atX + 1, atY, 0xFF404040, false);
    }
}
