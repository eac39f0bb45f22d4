package fr.dalnotor.client.hut;

import fr.dalnotor.client.citizen.Tooltip;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The worker-hut Connections page: a heading over a {@link ConnectionsList} of direct
 * and indirect colony connections, without travel cost.
 */
final class ConnectionsTab extends HutTab {

    private final ConnectionsList list;

    ConnectionsTab(final HutScreen screen) {
        super(screen);
        // Internal mode: travel costs nothing and the nugget check is skipped.
        list = new ConnectionsList(screen.building(), false);
    }

    @Override
    protected void tick() {
        // Keep polling the colony's connection lists so the rows follow changes.
        list.refresh();
    }

    @Override
    protected void render(
        final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip) {
        heading(g, Component.translatable("com.minecolonies.core.gui.connections"), x, y + 1, width);
        // The list starts below the 12-high heading plus a 2-pixel gap and loses the same height.
        list.layout(x, y + 12 + 2, width, height - 12 - 2);
        list.render(g, mouseX, mouseY, tooltip);
    }

    @Override
    protected boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // Only the primary mouse button (0) is handled; the list closes the screen after a
        // confirmed travel.
        return button == 0 && list.mouseClicked(mouseX, mouseY, screen::onClose);
    }

    @Override
    protected boolean mouseDragged(final double mouseX, final double mouseY) {
        return list.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased() {
        list.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(
        final double mouseX, final double mouseY, final double delta) {
        return list.mouseScrolled(mouseX, mouseY, delta);
    }
}
