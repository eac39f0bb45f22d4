/*
 * Lists the colony's guard huts whose guard-task setting is mine patrol, with the guards each one
 * houses, and lets the player assign a free hut to this mine or unassign one already here. refresh
 * rebuilds the sorted hut list and the count of huts assigned here from the client colony view; it
 * runs on construction, every twentieth tick and after every press. render and mouseClicked
 * compute each row's button position with the same formula, so clicks land on the drawn buttons. A
 * press sends a GuardSetMinePosMessage, updates the hut view locally and refreshes, so the row
 * moves and the count changes before the server syncs.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.core.colony.buildings.AbstractBuildingGuards;
import com.minecolonies.core.colony.buildings.modules.settings.GuardTaskSetting;
import com.minecolonies.core.colony.buildings.moduleviews.SettingsModuleView;
import com.minecolonies.core.network.messages.server.colony.building.guard.GuardSetMinePosMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

/**
 * "Mine guards" tab of the mine window. It lists every guard hut set to patrol a mine, with its
 * guards, and lets the player assign a hut to this mine or unassign it.
 */
final class MineGuardsTab extends HutTab {
    /** One guard hut: its view and the guards it houses. */
    private record Hut(AbstractBuildingGuards.View view, List<ICitizenDataView> guards) {
    }

    /** Height of one hut row. */
    private static final int ROW = 26;
    /**
     * Shared by drawing and hit testing, so both use the same button rectangle.
     */
    private static final int BUTTON_HEIGHT = 16;

    /**
     * Its geometry is set in render each frame; mouseClicked relies on the positions from the last
     * render.
     */
    private final ScrollArea list = new ScrollArea();

    /** Guard huts set to patrol a mine, re-read from the colony. */
    private List<Hut> huts = List.of();
    /** Guard huts currently assigned to this mine — the count the limit is measured against. */
    private int assigned;
    /**
     * Counts tick calls; only its remainder by 20 is used, to space out refreshes.
     */
    private int ticks;

    MineGuardsTab(HutScreen screen) {
        super(screen);
        // Filled right away so the first frame already has rows and a count.
        refresh();
    }

    @Override
    protected void tick() {
        // Re-read the colony once a second so the rows follow server syncs.
        if (++ticks % 20 == 0) {
            refresh();
        }
    }

    /** Whether the hut's guard-task setting is "patrol the mine". */
    private static boolean minePatrol(final IBuildingView building) {
        // Huts without a settings module never count as patrolling a mine.
        final SettingsModuleView settings = (SettingsModuleView) building.getModuleViewByType(SettingsModuleView.class);
        if (settings == null) {
            return false;
        }
        final GuardTaskSetting task = (GuardTaskSetting) settings.getSetting(AbstractBuildingGuards.GUARD_TASK);
        // The constant is on the left of equals, so a null setting value gives false instead of
        // throwing.
        return task != null && "com.minecolonies.core.guard.setting.patrol_mine".equals(task.getValue());
    }

    /**
     * Builds a fresh list on each call. A guard id the colony view does not know is dropped from
     * the hut's guards. With no colony view the list is empty and the count is zero.
     */
    private void refresh() {
        final IColonyView colony = building().getColony();
        final List<Hut> all = new ArrayList<>();
        int assignedHere = 0;
        if (colony != null) {
            for (final IBuildingView building : colony.getClientBuildingManager().getBuildings().values()) {
                if (!(building instanceof AbstractBuildingGuards.View guards) || !minePatrol(building)) {
                    continue;
                }
                // Only mine-patrol huts reach this point, so the count ignores guard huts with any
                // other task, even if they still hold this mine's position.
                if (here(guards)) {
                    assignedHere++;
                }
                final List<ICitizenDataView> posted = new ArrayList<>();
                for (final Integer id : guards.getGuards()) {
                    final ICitizenDataView citizen = colony.getCitizen(id);
                    if (citizen != null) {
                        posted.add(citizen);
                    }
                }
                all.add(new Hut(guards, posted));
            }
        }
        // This mine's huts first, free ones next, those posted elsewhere last; nearest within each.
        final BlockPos mine = building().getPosition();
        // Sort keys: a hut here gets 0, a hut with no mine gets 1, a hut at another mine gets 2.
        // Ties go to the smaller squared distance, so a free hut at distSqr 100 comes before a
        // free hut at 400.
        all.sort(Comparator
                .comparingInt((Hut h) -> here(h.view()) ? 0 : h.view().getMinePos() == null ? 1 : 2)
                .thenComparingDouble(h -> h.view().getPosition().distSqr(mine)));
        // Both fields are replaced together, so render and the click handler always see a count
        // that matches the list.
        huts = all;
        assigned = assignedHere;
    }

    /** How many guard huts this mine can host at once. */
    private int maxGuards() {
        return maxGuards(building().getBuildingLevel());
    }

    /** How many guard huts a mine of the given level can host at once. */
    static int maxGuards(final int mineLevel) {
        // Level 4 gives 2. Level 0 or anything above 5 gives 0, so no free hut can be assigned,
        // although huts already here can still be unassigned.
        return switch (mineLevel) {
            case 1, 2 -> 1;
            case 3, 4 -> 2;
            case 5 -> 3;
            default -> 0;
        };
    }

    /** Whether this hut already patrols this very mine. */
    private boolean here(final AbstractBuildingGuards.View hut) {
        // A hut with no mine position never counts as here, because equals returns false for null.
        return building().getPosition().equals(hut.getMinePos());
    }

    /** Whether this hut is posted to another mine. */
    private boolean elsewhere(final AbstractBuildingGuards.View hut) {
        // Free huts, whose mine position is null, are neither here nor elsewhere.
        return hut.getMinePos() != null && !here(hut);
    }

    /**
     * Whether pressing this hut's button does anything: unassigning it from here, or assigning a free
     * hut while the mine has room.
     */
    private boolean canPress(final AbstractBuildingGuards.View hut) {
        // && binds tighter than ||, so this reads "here, or free and below the limit". On a level
        // 3 mine with 2 huts assigned, a free hut cannot be pressed, while the two huts here still
        // can.
        return here(hut) || hut.getMinePos() == null && assigned < maxGuards();
    }

    /** Assigns this hut to the mine, or unassigns it when it already patrols here. */
    private void press(final AbstractBuildingGuards.View hut) {
        if (here(hut)) {
            // The message without a position is the one sent when unassigning.
            new GuardSetMinePosMessage(hut).sendToServer();
            // Optimistic update of the local view.
            hut.setMinePos(null);
        } else if (canPress(hut)) {
            // canPress is checked again here, so a hut posted to another mine, or a free hut on a
            // full mine, sends nothing.
            new GuardSetMinePosMessage(hut, building().getPosition()).sendToServer();
            hut.setMinePos(building().getPosition());
        }
        // Runs even when nothing was sent; it re-sorts and recounts from the locally changed view.
        refresh();
    }

    /** The stock unassign label when the hut is here, the stock assign label when it is not. */
    private static String label(final boolean assigned) {
        // The parameter shadows the field of the same name; only the parameter is read here.
        return I18n.get(assigned
                ? "com.minecolonies.coremod.gui.hiring.buttonunassign"
                : "com.minecolonies.coremod.gui.hiring.buttonassign");
    }

    /** A button is wide enough for its label. */
    private int buttonWidth(final String label) {
        // Never narrower than 60; a label 70 wide gives 80, which leaves 5 on each side.
        return Math.max(60, font.width(label) + 10);
    }

    /** The hut's display name and level. */
    private static Component name(final AbstractBuildingGuards.View hut) {
        // The display name is itself translated, then passed with the level as arguments to the
        // row title.
        return Component.translatable("dalnotor.hut.mine_guards.hut",
                Component.translatable(hut.getBuildingDisplayName()),
                hut.getBuildingLevel());
    }

    /** The hut's guards, or a "no guard" line when it has none. */
    private static Component guardNames(final Hut hut) {
        if (hut.guards().isEmpty()) {
            return Component.translatable("dalnotor.hut.mine_guards.no_guard");
        }
        final List<String> names = new ArrayList<>();
        for (final ICitizenDataView guard : hut.guards()) {
            names.add(guard.getName());
        }
        // Names are joined in the hut's guard order, separated by a comma and a space.
        return Component.literal(String.join(", ", names));
    }

    /**
     * here is tested before elsewhere, and any other hut is shown as free.
     */
    private Component state(final AbstractBuildingGuards.View hut) {
        if (this.here(hut)) {
            return Component.translatable("dalnotor.hut.mine_guards.here").withStyle(ChatFormatting.GREEN);
        }
        if (this.elsewhere(hut)) {
            return Component.translatable("dalnotor.hut.mine_guards.elsewhere").withStyle(ChatFormatting.GOLD);
        }
        return Component.translatable("dalnotor.hut.mine_guards.free");
    }

    @Override
    protected void render(final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip) {
        // Computed once per frame and shared by the heading and the "full" tooltip.
        final int max = maxGuards();

        heading(g, Component.translatable("dalnotor.hut.mine_guards.count", assigned, max), x, y + 1, width);

        final List<FormattedCharSequence> hint =
                font.split(Component.translatable("dalnotor.hut.mine_guards.hint"), width - 2);
        int hintY = y + 14;
        // The hint is cut to two lines. With one line, hintY ends at y + 24 and the list starts at
        // y + 28.
        for (final FormattedCharSequence line : hint.subList(0, Math.min(2, hint.size()))) {
            g.drawString(font, line, x + 1, hintY, 0xFF555555, false);
            hintY += 10;
        }
        final int listTop = hintY + 4;

        // Content height is one ROW per hut, so 3 huts give 78.
        list.set(x, listTop, width, y + height - listTop, huts.size() * ROW, ROW);
        list.begin(g);
        // The empty message is drawn inside the scroll area, below its visible top.
        if (huts.isEmpty()) {
            int ty = list.visibleTop() + 6;
            for (final FormattedCharSequence line
                    : font.split(Component.translatable("com.minecolonies.coremod.gui.workerhuts.miner.noguards"),
                    list.listWidth() - 8)) {
                g.drawString(font, line, list.listX() + 4, ty, 0xFFAAAAAA, true);
                ty += 10;
            }
        }

        final IColonyView colony = building().getColony();
        for (int index = 0; index < huts.size(); index++) {
            final int rowY = list.listY() + index * ROW;
            // Skips rows lying wholly above or below the visible band, so their icon, text and
            // tooltip are not drawn.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }

            final Hut hut = huts.get(index);
            final AbstractBuildingGuards.View view = hut.view();
            // This local shadows the field: it means this row's hut is here, not the count.
            final boolean assigned = here(view);
            final boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            if (assigned) {
                g.fill(list.listX(), rowY, list.listX() + list.listWidth(), rowY + ROW, 0x28FFFFFF);
            }

            g.renderItem(HutScreen.hutIcon(view), list.listX() + 3, rowY + 5);

            final String label = label(assigned);
            final int bw = buttonWidth(label);
            // Right-aligned 4 px in from the list's right edge; mouseClicked repeats this formula.
            final int bx = list.listX() + list.listWidth() - 4 - bw;
            final int by = rowY + 5;
            final boolean ready = canPress(view);
            // Hover counts only when the pointer is also over the list rows, not just inside the
            // button rectangle.
            final boolean overButton =
                    list.overRows(mouseX, mouseY) && Gui.inside(mouseX, mouseY, bx, by, bw, BUTTON_HEIGHT);
            // The button is drawn active only when a press would do something, and highlighted
            // only when it is also hovered.
            Gui.textButton(g, font, bx, by, bw, BUTTON_HEIGHT, label, ready, overButton && ready);

            final int textX = list.listX() + 24;
            // Row text is fitted to end 6 px before the button, whatever the label width.
            final int textRight = bx - 6;
            g.drawString(font, Gui.fit(font, name(view), textRight - textX), textX, rowY + 3,
                    assigned ? 0xFF55FF55 : 0xFFFFFFFF, true);
            final MutableComponent caption = guardNames(hut).copy()
                    .append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(state(view));
            g.drawString(font, Gui.fit(font, caption, textRight - textX), textX, rowY + 14, 0xFFAAAAAA, true);

            // The button tooltip takes priority over the row tooltip. The checks run in order:
            // here, then elsewhere (with that mine's position), then free but full (with the
            // limit), then assignable.
            if (overButton) {
                if (assigned) {
                    tooltip.set(Component.translatable("dalnotor.hut.mine_guards.unassign_hint"));
                } else if (elsewhere(view)) {
                    tooltip.set(Component.translatable("dalnotor.hut.mine_guards.elsewhere_hint",
                            view.getMinePos().toShortString()));
                } else if (!ready) {
                    tooltip.set(Component.translatable("dalnotor.hut.mine_guards.full_hint", max));
                } else {
                    tooltip.set(Component.translatable("dalnotor.hut.mine_guards.assign_hint"));
                }
            } else if (hovered) {
                final List<Component> lines = new ArrayList<>();
                lines.add(name(view));
                for (final ICitizenDataView guard : hut.guards()) {
                    lines.add(Component.literal("- " + guard.getName()).withStyle(ChatFormatting.GRAY));
                }
                if (hut.guards().isEmpty()) {
                    lines.add(Component.translatable("dalnotor.hut.mine_guards.no_guard")
                            .withStyle(ChatFormatting.GRAY));
                }
                lines.add(state(view).copy());
                if (elsewhere(view)) {
                    lines.add(Component.literal(view.getMinePos().toShortString()).withStyle(ChatFormatting.DARK_GRAY));
                }
                // The distance is the square root of the squared distance, truncated: distSqr 150
                // shows as 12.
                lines.add(Component.translatable("com.minecolonies.coremod.gui.blocks.distance",
                        (int) Math.sqrt(view.getPosition().distSqr(building().getPosition())))
                        .withStyle(ChatFormatting.GRAY));
                // The "open" line appears only with a colony view, though clicking the row opens
                // the window either way.
                if (colony != null) {
                    lines.add(Component.translatable("dalnotor.hut.mine_guards.open")
                            .withStyle(ChatFormatting.YELLOW));
                }
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }
        list.end(g);
    }

    @Override
    protected boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // The scroll area gets the click first, and when it handles the click the rows do not.
        if (list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        if (button != 0 || !list.overRows(mouseX, mouseY)) {
            return false;
        }
        // ROW is an int but mouseY is a double, so this is floating division; 60 px below listY
        // gives floor(2.3) = 2.
        final int index = (int) Math.floor((mouseY - list.listY()) / ROW);
        if (index < 0 || index >= huts.size()) {
            return false;
        }
        final AbstractBuildingGuards.View view = huts.get(index).view();
        // The label is rebuilt from the hut's current state so the width matches the drawn button.
        final String label = label(here(view));
        final int bw = buttonWidth(label);
        final int bx = list.listX() + list.listWidth() - 4 - bw;
        final int by = list.listY() + index * ROW + 5;
        // A click on an inactive button is still consumed, so it does not fall through and open
        // the hut window.
        if (Gui.inside(mouseX, mouseY, bx, by, bw, BUTTON_HEIGHT)) {
            if (canPress(view)) {
                Gui.clickSound();
                press(view);
            }
            return true;
        }
        // Anything else on the row opens the hut's own window.
        Gui.clickSound();
        view.getWindow().open();
        return true;
    }

    @Override
    protected boolean mouseDragged(final double mouseX, final double mouseY) {
        // Only the vertical position is passed on; scrolling is vertical.
        return list.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased() {
        list.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(final double mouseX, final double mouseY, final double delta) {
        return list.mouseScrolled(mouseX, mouseY, delta);
    }

    /** The guard huts assigned to a mine, counted without building the whole list. */
    static int assignedHuts(final IBuildingView mine) {
        // Applies the same three tests refresh uses for its count (guard hut, mine patrol, this
        // position) without building rows; with no colony view it returns 0.
        if (mine.getColony() == null) {
            return 0;
        }
        int assigned = 0;
        for (final IBuildingView building : mine.getColony().getClientBuildingManager().getBuildings().values()) {
            if (building instanceof AbstractBuildingGuards.View guards
                    && MineGuardsTab.minePatrol(building)
                    && mine.getPosition().equals(guards.getMinePos())) {
                assigned++;
            }
        }
        return assigned;
    }
}
