package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;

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

/** One page of the town hall dashboard: laid out and ticked by {@link TownHallScreen}, drawn on request. */
abstract class TownHallTab {

    /**
     * Base spacing in pixels between controls on a page.
     */
    protected static final int GAP = 8;
    /** Room above a control for its heading. */
    protected static final int HEADING = GAP + 4;

    protected final TownHallScreen screen;
    protected final Minecraft mc = Minecraft.getInstance();
    /**
     * The font is captured once, when the tab is built.
     */
    protected final Font font = mc.font;

    /**
     * Zero until layout() is first called.
     */
    protected int x;
    protected int y;
    protected int width;
    protected int height;

    TownHallTab(TownHallScreen screen) {
        this.screen = screen;
    }

    protected BuildingTownHall.View view() {
        return screen.view();
    }

    protected IColonyView colony() {
        return screen.view().getColony();
    }

    /** Rect this tab may draw and place widgets in. */
    void layout(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Creates this tab's widgets for the current layout. */
    void init() {}

    /** Per-tick update; does nothing by default. */
    void tick() {}

    abstract void render(GuiGraphics g, int mx, int my, Tooltip tip);

    boolean mouseClicked(double mx, double my, int button) {
        return false;
    }

    boolean mouseDragged(double mx, double my) {
        return false;
    }

    void mouseReleased() {}

    boolean mouseScrolled(double mx, double my, double delta) {
        return false;
    }

    /** A dropdown on this page, routed through the page's popup. */
    protected DropdownButton dropdown(int bx, int by, int bw, Component placeholder,
            Supplier<List<Dropdown.Entry>> entries, IntSupplier selected, IntConsumer onPick) {
        // Buttons are 20 pixels high. The entries and the selected index are fetched on each
        // click, so the popup reflects current state rather than the state when the button was
        // made.
        return add(new DropdownButton(bx, by, bw, 20, placeholder,
                b -> screen.openDropdown(b.getX(), b.getY(), b.getWidth(), b.getHeight(),
                        entries.get(), selected.getAsInt(), onPick)));
    }

    /**
     * The screen owns the widget. The tab only holds the returned reference.
     */
    protected <T extends AbstractWidget> T add(T widget) {
        return screen.addPageWidget(widget);
    }

    protected void heading(GuiGraphics g, Component text, int atX, int atY, int maxWidth) {
        // An alpha of FF makes the colour opaque. The text is drawn without shadow, one pixel
        // right of atX, fitted to maxWidth.
        g.drawString(font, Gui.fit(font, text, maxWidth), atX + 1, atY, 0xFF404040, false);
    }
}
