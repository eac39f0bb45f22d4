/*
 * Adapts a `DashboardView` to the town hall tab interface. It builds the view once and forwards
 * ticks, rendering within the tab's bounds, and every mouse event to it, returning the view's
 * answers unchanged.
 */
package fr.dalnotor.client.townhall;

import fr.dalnotor.client.citizen.Tooltip;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The dashboard tab, backed by a {@link DashboardView}.
 */
final class DashboardTab extends TownHallTab {

    /** Request rows open the clipboard on its requests page. */
    private final DashboardView dashboard = new DashboardView(colony(), this::view,
            () -> mc.setScreen(new ClipboardScreen(colony(), false, ClipboardScreen.Page.REQUESTS)));

    /**
     * The `dashboard` field initialiser, which calls `colony()`, runs only after `super(screen)`
     * returns.
     */
    DashboardTab(TownHallScreen screen) {
        super(screen);
    }

    @Override
    void tick() {
        dashboard.tick();
    }

    @Override
    void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        // `x`, `y`, `width` and `height` are the tab's bounds, handed over on each frame.
        dashboard.render(g, x, y, width, height, mouseX, mouseY, tooltip);
    }

    @Override
    boolean mouseClicked(double mouseX, double mouseY, int button) {
        return dashboard.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    boolean mouseDragged(double mouseX, double mouseY) {
        return dashboard.mouseDragged(mouseX, mouseY);
    }

    @Override
    void mouseReleased() {
        dashboard.mouseReleased();
    }

    @Override
    boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return dashboard.mouseScrolled(mouseX, mouseY, delta);
    }
}
