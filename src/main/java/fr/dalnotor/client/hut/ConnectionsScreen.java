/*
 * Shows a centred 320×212 panel with the hut's icon, its display name and the screen title, and
 * hands the area below to one ConnectionsList built in external mode. init must run before the
 * first render, because it sets the panel origin that drawing, the list layout and the header all
 * use. The list is refreshed every tick, draws its rows and fills the shared tooltip during
 * render, and takes the mouse input. Any LinkageError or RuntimeException from the list or the
 * building view goes through fail, which reports it and closes the screen if it is still the one
 * showing.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildings.views.IBuildingView;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.Tooltip;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The connection window an external player gets at a hut: a {@link ConnectionsList} in its
 * external mode, where travelling costs gold nuggets by distance to the hut.
 */
public final class ConnectionsScreen extends Screen {
    private static final int WIDTH = 320;
    private static final int HEIGHT = 212;

    private final IBuildingView building;
    private final ConnectionsList list;
    /**
     * Cleared at the start of each render pass and filled by the list while it draws, then drawn
     * last so it sits above the header and the rows.
     */
    private final Tooltip tooltip = new Tooltip();
    private int left;
    private int top;

    public ConnectionsScreen(IBuildingView building) {
        super(Component.translatable("com.minecolonies.core.gui.connections"));
        this.building = building;
        list = new ConnectionsList(building, true);
    }

    @Override
    protected void init() {
        // Centres the panel, e.g. on a 480×270 scaled window left = (480 − 320) / 2 = 80 and top =
        // (270 − 212) / 2 = 29.
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;
        // Below the 30-high header, down to the panel's 8 px inset.
        list.layout(left + 8, top + 30, WIDTH - 16, HEIGHT - 30 - 8);
    }

    @Override
    public void tick() {
        try {
            // Keep polling the colony's connection lists so the rows follow changes.
            list.refresh();
        } catch (LinkageError | RuntimeException e) {
            fail(e);
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(g);
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Screen.render draws the background through renderBackground below, so the header and the
        // list are painted over the panel.
        super.render(g, mouseX, mouseY, partialTick);
        tooltip.clear();
        try {
            // The 16 px icon sits in a 20 px column, so the text starts at x + 28 and is trimmed
            // to WIDTH − 36 = 284 px, leaving the 8 px right inset.
            g.renderItem(HutScreen.hutIcon(building), left + 8, top + 7);
            Component name = Component.translatable(building.getBuildingDisplayName());
            g.drawString(font, Gui.fit(font, name, WIDTH - 36), left + 28, top + 6, 0xFF404040, false);
            g.drawString(font, Gui.fit(font, title, WIDTH - 36), left + 28, top + 17, 0xFF555555, false);
            list.render(g, mouseX, mouseY, tooltip);
        } catch (LinkageError | RuntimeException e) {
            fail(e);
            // Skips the tooltip after a failure, since the screen may already be closed and the
            // tooltip half filled.
            return;
        }
        tooltip.render(g, font, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button reaches the list; a right click, or a left click the list does not
        // take, falls through to the default handling.
        try {
            // The list closes the screen after a confirmed travel.
            return button == 0 && list.mouseClicked(mouseX, mouseY, this::onClose)
                    || super.mouseClicked(mouseX, mouseY, button);
        } catch (LinkageError | RuntimeException e) {
            fail(e);
            // Reports the click as handled, so nothing else acts on it after the failure.
            return true;
        }
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The list scrolls on vertical movement alone, so only the y position is passed.
        return list.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Always forwarded, so a drag the list started ends even when the button is released
        // outside it.
        list.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return list.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Reports the error and closes this screen if it is showing. */
    private void fail(Throwable cause) {
        HutScreens.report(cause);
        // minecraft is null until the screen has been initialised, and the check on the current
        // screen keeps a later screen, such as one opened after a travel, from being closed by
        // mistake.
        if (minecraft != null && minecraft.screen == this) {
            onClose();
        }
    }
}
