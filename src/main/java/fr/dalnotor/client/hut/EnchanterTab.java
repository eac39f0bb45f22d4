/*
 * Lists the colony's worker huts, other than enchanter huts, and lets a left click toggle whether
 * this enchanter module gathers from each one. The constructor fills the list with refresh, and
 * tick rebuilds it on a timer; refresh replaces the whole list sorted by 2D distance from this
 * building. render draws a selected count, up to two hint lines and a scrollable row per hut.
 * mouseClicked maps the click height back to a row using the same ROW height and list origin as
 * render. Drag, release and scroll events go straight to the scroll area.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.ModBuildings;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.util.BlockPosUtil;
import com.minecolonies.core.colony.buildings.moduleviews.EnchanterStationsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.WorkerBuildingModuleView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * "Gathering" page for the enchanter: lists the colony's worker huts (other enchanters
 * excluded) and lets the player pick which ones the enchanter gathers from.
 */
final class EnchanterTab extends HutTab
{
    /**
     * Row height in pixels, shared by drawing and by the click-to-index division, so both stay in
     * step when it changes.
     */
    private static final int ROW = 24;
    /**
     * Side length of the checkbox sprite, also used to right-align it.
     */
    private static final int BOX = 13;

    private final EnchanterStationsModuleView module;
    private final ScrollArea list = new ScrollArea();

    /**
     * Replaced as a whole by refresh and never edited in place, so render and mouseClicked always
     * index the same list between refreshes.
     */
    private List<IBuildingView> huts = List.of();
    private int ticks;

    EnchanterTab(final HutScreen screen, final EnchanterStationsModuleView module)
    {
        super(screen);
        this.module = module;
        refresh();
    }

    @Override
    protected void tick()
    {
        // Rebuild the hut list once a second so colony changes show up.
        if (++ticks % 20 == 0) refresh();
    }

    private void refresh()
    {
        final IColonyView colony = building().getColony();

        // Without a colony the list is emptied, and render then shows the "none" message.
        if (colony == null)
        {
            huts = List.of();
            return;
        }

        final List<IBuildingView> found = new ArrayList<>();

        for (final IBuildingView other : colony.getClientBuildingManager().getBuildings().values())
        {
            // A hut is listed only if it is an AbstractBuildingView, has at least one worker
            // module view, and is not itself an enchanter.
            if (other instanceof AbstractBuildingView && !other.getModuleViews(WorkerBuildingModuleView.class).isEmpty()
                && other.getBuildingType() != ModBuildings.enchanter.get())
                found.add(other);
        }

        // Near huts first.
        found.sort(Comparator.comparingLong(view -> BlockPosUtil.getDistance2D(building().getPosition(), view.getPosition())));
        // The distance key is recomputed on each comparison. List.sort is stable, so huts at equal
        // distance keep the building manager's order.
        huts = found;
    }

    private boolean selected(final IBuildingView view)
    {
        // Reads the module on every call instead of caching, so a toggle shows on the next frame.
        return module.getBuildingsToGatherFrom().contains(view.getID());
    }

    private void toggle(final IBuildingView view)
    {
        // Flips membership by building ID through the module.
        if (selected(view))
            module.removeWorker(view.getID());
        else
            module.addWorker(view.getID());
    }

    private static Component name(final IBuildingView view)
    {
        // A null or empty custom name falls back to the translated building type.
        return view.getCustomName() != null && !view.getCustomName().isEmpty()
            ? Component.literal(view.getCustomName())
            : Component.translatable(view.getBuildingType().getTranslationKey());
    }

    @Override
    protected void render(final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip)
    {
        // Counts only huts currently listed, so selected IDs whose huts were filtered out or
        // removed are not in the total.
        int selected = 0;
        for (final IBuildingView view : huts)
            if (selected(view)) selected++;

        heading(g, Component.translatable("dalnotor.hut.enchanter.count", selected, huts.size()),
            x, y + 1, width);

        int ty = y + 14;
        // The hint wraps to width - 2 and keeps at most two 10 px lines; with two lines the list
        // starts at y + 38.
        for (final FormattedCharSequence line : font.split(Component.translatable("dalnotor.hut.enchanter.hint"), width - 2).stream().limit(2).toList())
        {
            g.drawString(font, line, x + 1, ty, 0xFF555555, false);
            ty += 10;
        }

        final int top = ty + 4;
        // Content height is one ROW per hut, for example 5 huts give 120 px to scroll through.
        list.set(x, top, width, y + height - top, huts.size() * ROW, ROW);
        list.begin(g);

        if (huts.isEmpty())
            g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.enchanter.none"), list.listWidth() - 8),
                list.listX() + 4, list.visibleTop() + 6, 0xFFAAAAAA, true);

        for (int i = 0; i < huts.size(); i++)
        {
            final int rowY = list.listY() + i * ROW;
            // Skips rows wholly above or below the visible band, so only on-screen rows are drawn.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) continue;

            final IBuildingView view = huts.get(i);
            final boolean on = selected(view);
            final boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);

            g.renderItem(HutScreen.hutIcon(view), list.listX() + 3, rowY + 4);

            // Checkbox sits 5 px from the list's right edge, and the title and distance text are
            // fitted to end 6 px before it.
            final int boxX = list.listX() + list.listWidth() - BOX - 5;
            g.blitSprite(Gui.checkbox(on, hovered), boxX, rowY + 5, BOX, BOX);

            final int textX = list.listX() + 24;
            final Component title = Component.translatable("dalnotor.hut.enchanter.hut", name(view), view.getBuildingLevel());
            g.drawString(font, Gui.fit(font, title, boxX - 6 - textX), textX, rowY + 3, on ? 0xFFFFFFFF : 0xFFAAAAAA, true);

            final Component distance = Component.translatable("com.minecolonies.coremod.gui.blocks.distance",
                BlockPosUtil.getDistance2D(building().getPosition(), view.getPosition()));
            g.drawString(font, Gui.fit(font, distance, boxX - 6 - textX), textX, rowY + 13, 0xFFAAAAAA, true);

            // The tooltip spans the hovered row's height and shows the title, the current on or
            // off state, and a click hint.
            if (hovered)
                tooltip.setAround(List.of(title,
                    Component.translatable(on ? "dalnotor.hut.enchanter.on" : "dalnotor.hut.enchanter.off")
                        .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.GRAY),
                    Component.translatable("dalnotor.hut.enchanter.click").withStyle(ChatFormatting.YELLOW)),
                    mouseX, rowY, rowY + ROW);
        }

        list.end(g);
    }

    @Override
    protected boolean mouseClicked(final double mouseX, final double mouseY, final int button)
    {
        // The scroll area sees the click first; if it consumes it, no row is toggled.
        if (list.mouseClicked(mouseX, mouseY)) return true;
        if (button != 0 || !list.overRows(mouseX, mouseY)) return false;

        // render places row i at listY + i * ROW, so for example a click 50 px below listY gives
        // floor(50 / 24) = 2.
        final int index = (int) Math.floor((mouseY - list.listY()) / (double) ROW);

        // Guards clicks below the last row or above the list start.
        if (index < 0 || index >= huts.size()) return false;

        Gui.clickSound();
        toggle(huts.get(index));
        return true;
    }

    @Override
    protected boolean mouseDragged(final double mouseX, final double mouseY) { return list.mouseDragged(mouseY); }
    @Override
    protected void mouseReleased() { list.mouseReleased(); }
    @Override
    protected boolean mouseScrolled(final double mouseX, final double mouseY, final double delta)
    {
        return list.mouseScrolled(mouseX, mouseY, delta);
    }
}
