/*
 * A hut-screen tab that lists the builder's work orders and lets the player select or cancel them.
 * Every 20 ticks `refresh` rebuilds `orders` from the colony view. It keeps the orders claimed by
 * this hut, plus the unclaimed ones while the builder's mode setting is manual, and sorts them.
 * `render` draws a header, the mode, a hint and one scrollable row per order with an optional
 * button. `mouseClicked` repeats the same button geometry to send a click to `press`. `press`
 * sends a select message, or a change message for a cancel once the player clicks twice within
 * `CONFIRM_TICKS`.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.workorders.IWorkOrder;
import com.minecolonies.api.colony.workorders.IWorkOrderView;
import com.minecolonies.api.colony.workorders.WorkOrderType;
import com.minecolonies.api.util.BlockPosUtil;
import com.minecolonies.core.colony.buildings.modules.settings.StringSetting;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingResourcesModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.SettingsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.WorkOrderListModuleView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingBuilder;
import com.minecolonies.core.network.messages.server.colony.WorkOrderChangeMessage;
import com.minecolonies.core.network.messages.server.colony.building.builder.BuilderSelectWorkOrderMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.townhall.ColonyIcons;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
 * Shows the work orders this hut has claimed, plus the free ones it can build when the builder is
 * in manual mode, and lets the player select or cancel them.
 */
final class WorkOrdersTab extends HutTab {

    /**
     * Row height in pixels, used both to lay rows out and to turn a click's y back into a row
     * index.
     */
    private static final int ROW = 26;
    private static final int BUTTON_HEIGHT = 16;
    /**
     * How many tab ticks a first cancel click stays armed; at 20 client ticks per second this is
     * about three seconds.
     */
    private static final int CONFIRM_TICKS = 60;

    private final ScrollArea list = new ScrollArea();
    /**
     * Rebuilt whole by `refresh`; `render` and `mouseClicked` index the same list, so a click maps
     * to the row that was drawn.
     */
    private List<IWorkOrderView> orders = List.of();
    private boolean manual;
    /**
     * Id of the order the resources module reports the worker is on, or -1 when there is no such
     * module.
     */
    private int current = -1;
    private int ticks;

    private int confirmId = -1; // the order whose cancel button is waiting for a second click
    /**
     * Tick value after which an armed cancel is dropped by `tick`.
     */
    private int confirmUntil;

    WorkOrdersTab(HutScreen host, WorkOrderListModuleView module) {
        super(host);
        // Filling the list here means the first frame has data instead of waiting 20 ticks.
        refresh();
    }

    @Override
    protected void tick() {
        // The pre-increment means refresh runs on ticks 20, 40, 60…, so server changes show up
        // with up to 20 ticks of lag.
        if (++ticks % 20 == 0) {
            refresh();
        }
        // Example: armed at tick 100 gives `confirmUntil` 160, and the arming is cleared on tick
        // 161.
        if (confirmId >= 0 && ticks > confirmUntil) {
            confirmId = -1;
        }
    }

    private boolean manualMode() {
        final SettingsModuleView settings = building().getModuleViewByType(SettingsModuleView.class);
        // A missing settings module or mode setting counts as automatic, because `manualMode` then
        // returns false.
        final StringSetting mode = settings == null ? null : (StringSetting) settings.getSetting(BuildingBuilder.MODE);
        return mode != null && "com.minecolonies.core.builder.setting.manual".equals(mode.getValue());
    }

    private void refresh() {
        // The mode is updated before the colony check, so the mode label stays current even when
        // no colony is loaded.
        manual = manualMode();
        final IColonyView colony = building().getColony();
        if (colony == null) {
            // With no colony the list empties, but `current` keeps its last value.
            orders = List.of();
            return;
        }

        // Orders claimed by this hut always show; unclaimed ones only in manual mode.
        final BlockPos here = building().getPosition();

        final BuildingResourcesModuleView resources =
            building().getModuleViewByType(BuildingResourcesModuleView.class);
        current = resources == null ? -1 : resources.getWorkOrderId();

        final List<IWorkOrderView> result = new ArrayList<>();
        for (final IWorkOrderView order : colony.getWorkOrders()) {
            // An order claimed by any other hut is neither `mine` nor `free`, so it never appears.
            final boolean mine = here.equals(order.getClaimedBy());
            // A claim position of `BlockPos.ZERO` is treated as "unclaimed".
            final boolean free = BlockPos.ZERO.equals(order.getClaimedBy());
            final boolean shown = order.shouldShowIn(building()) && order.canBuildIgnoringDistance(
                here,
                building().getBuildingLevel());
            // `&&` binds tighter than `||`, so this reads as mine, or manual and free.
            if (shown && (mine || manual && free)) {
                result.add(order);
            }
        }

        // What the worker is on first, then its claims, then the free work by priority.
        result.sort(Comparator
            .<IWorkOrderView>comparingInt(order -> order.getID() == current ? 0 : mine(order) ? 1 : 2)
            .thenComparing(Comparator.comparingInt(IWorkOrder::getPriority).reversed())
            .thenComparingInt(IWorkOrder::getID));
        // The list is assigned only once it is complete and sorted; the sort keys are the current
        // order, then own claims, then the rest, with higher priority first and lower id next.
        // Example: current id 7, own id 3, and free ids 5 and 2 both at priority 4 give the order
        // 7, 3, 2, 5.
        orders = result;
    }

    //region State

    private boolean mine(final IWorkOrderView order) {
        // Reads the hut position live rather than reusing the one captured in `refresh`.
        return building().getPosition().equals(order.getClaimedBy());
    }

    /**
     * The reason the builder cannot take an order, or null if the press goes through.
     */
    private @Nullable String blocked(final IWorkOrderView order) {
        // The first failing check wins. Each result is a translation key that `render` turns into
        // a tooltip.
        if (!order.canBuildIgnoringDistance(building().getPosition(), building().getBuildingLevel())) {
            return "tile.blockhut.cannotbuild";
        }
        if (!BlockPos.ZERO.equals(order.getClaimedBy())) {
            // Own orders would also land here; this is why callers test `mine` before trusting
            // `blocked`.
            return "tile.blockhut.alreadyclaimed";
        }
        if (building().getAllAssignedCitizens().isEmpty()) {
            return "tile.blockhut.noworkerassigned";
        }
        return null;
    }

    /**
     * The button on a row of ours, or null if we may not take this one.
     */
    private @Nullable String buttonLabel(final IWorkOrderView order) {
        // Own rows always get a button; other rows get "select" only in manual mode, and a null
        // return hides the button entirely.
        if (mine(order)) {
            // Cancel stays available in automatic mode - dropping a claim is always allowed.
            return I18n.get(confirmId == order.getID()
                ? "dalnotor.hut.wo.confirm"
                : "com.minecolonies.coremod.gui.builder.cancel");
        }
        return manual ? I18n.get("com.minecolonies.coremod.gui.builder.select") : null;
    }

    private int buttonWidth(final String label) {
        // Buttons are at least 50 px wide, otherwise the text width plus 10; for example, a 60 px
        // label gives a 70 px button.
        return Math.max(50, font.width(label) + 10);
    }

    /**
     * Sends the choice to the server; cancelling needs a second click. Selecting is refused when
     * {@link #blocked} says no.
     */
    private void press(final IWorkOrderView order) {
        if (mine(order)) {
            // The first click on a cancel only arms it, and clicking a different own order moves
            // the arming to that order.
            if (confirmId != order.getID()) {
                confirmId = order.getID();
                confirmUntil = ticks + CONFIRM_TICKS;
                return;
            }
            confirmId = -1;
            new WorkOrderChangeMessage(building(), order.getID(), true, 0).sendToServer();
            return;
        }
        // `blocked` is checked again here, since the claim or the assigned workers may have
        // changed since the row was drawn.
        if (manual && blocked(order) == null) {
            new BuilderSelectWorkOrderMessage(building(), order.getID()).sendToServer();
        }
    }

    //endregion

    //region Rendering

    private static Component type(final IWorkOrderView order) {
        final WorkOrderType type = order.getWorkOrderType();
        if (type == null) {
            return Component.empty();
        }
        if (type == WorkOrderType.UPGRADE) {
            return Component.translatable(
                "dalnotor.hut.wo.type.upgrade",
                order.getCurrentLevel(), order.getTargetLevel());
        }
        // `Locale.ROOT` keeps the lowercased enum name independent of the player's locale when it
        // is built into the key.
        return Component.translatable("dalnotor.hut.wo.type." + type.name().toLowerCase(Locale.ROOT));
    }

    private Component detail(final IWorkOrderView order) {
        // The copy gives a mutable component that can be appended to, since `type` returns a plain
        // `Component`.
        final MutableComponent text = type(order).copy();
        text.append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY))
            .append(Component.translatable("com.minecolonies.coremod.gui.blocks.distance",
                BlockPosUtil.getDistance2D(order.getLocation(), building().getPosition())));
        // Only one tag is shown: "current" wins over "mine".
        if (order.getID() == current) {
            text.append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable("dalnotor.hut.wo.current").withStyle(ChatFormatting.GREEN));
        } else if (mine(order)) {
            text.append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable("dalnotor.hut.wo.mine").withStyle(ChatFormatting.GREEN));
        }
        return text;
    }

    @Override
    protected void render(final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip) {
        heading(g, Component.translatable(
            "dalnotor.hut.wo.count",
            orders.size()), x, y + 1, width / 2);

        // The builder's mode at the top right, with its hint on hover.
        final Component mode = Component.translatable(
            "dalnotor.hut.wo.mode",
            Component.translatable(manual
                ? "com.minecolonies.core.builder.setting.manual"
                : "com.minecolonies.core.builder.setting.automatic"));
        // The mode text is right-aligned with a 1 px margin, and its hover box at the next line is
        // 2 px wider and 11 px tall.
        g.drawString(font, mode, x + width - font.width(mode) - 1, y + 1, 0xFF404040, false);
        if (Gui.inside(mouseX, mouseY, x + width - font.width(mode) - 2, y - 1, font.width(mode) + 2, 11)) {
            tooltip.set(List.of(mode, Component.translatable(
                manual ? "dalnotor.hut.wo.manual_hint" : "dalnotor.hut.wo.auto_hint")
                .withStyle(ChatFormatting.GRAY)));
        }

        // The hint wraps to the tab width; at most two lines are drawn, 10 px apart.
        final List<FormattedCharSequence> hint = font.split(Component.translatable(
            manual ? "dalnotor.hut.wo.manual_hint" : "dalnotor.hut.wo.auto_hint"), width - 2);
        int ty = y + 14;
        for (final FormattedCharSequence line : hint.subList(0, Math.min(2, hint.size()))) {
            g.drawString(font, line, x + 1, ty, 0xFF555555, false);
            ty += 10;
        }

        final int top = ty + 4;
        // Content height is one `ROW` per order, which lets the scroll area size its scrollbar.
        list.set(x, top, width, y + height - top, orders.size() * ROW, ROW);
        list.begin(g);

        if (orders.isEmpty()) {
            g.drawString(font, Gui.fit(font,
                Component.translatable("com.minecolonies.coremod.gui.townhall.workorders.empty"),
                list.listWidth() - 8), list.listX() + 4, list.visibleTop() + 6, 0xFFAAAAAA, true);
        }

        final IColonyView colony = building().getColony();
        for (int i = 0; i < orders.size(); i++) {
            final int rowY = list.listY() + i * ROW;
            // Rows that lie wholly above or below the visible band are skipped.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            final IWorkOrderView order = orders.get(i);
            final boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);

            if (mine(order)) {
                g.fill(list.listX(), rowY, list.listX() + list.listWidth(), rowY + ROW, 0x28FFFFFF);
            }
            if (order.getID() == current) {
                g.renderOutline(list.listX(), rowY, list.listWidth(), ROW, 0xFF00AA00);
            }

            if (colony != null) {
                g.renderItem(ColonyIcons.hut(colony, order.getLocation()), list.listX() + 3, rowY + 5);
            }

            final String label = buttonLabel(order);
            final int buttonWidth = label == null ? 0 : buttonWidth(label);
            // Buttons sit 4 px in from the right edge, and the text area stops 6 px before the
            // button.
            final int textRight = list.listX() + list.listWidth() - 4;
            boolean overButton = false;
            int contentRight = textRight;
            if (label != null) {
                final int bx = textRight - buttonWidth;
                final int by = rowY + 5;
                // Own orders are always pressable; other orders are pressable only when `blocked`
                // finds no reason.
                final boolean active = mine(order) || blocked(order) == null;
                // `overRows` stops a row scrolled out of view from catching hover through the
                // clipped area.
                overButton = list.overRows(mouseX, mouseY) && Gui.inside(mouseX, mouseY, bx, by, buttonWidth, BUTTON_HEIGHT);
                Gui.textButton(g, font, bx, by, buttonWidth, BUTTON_HEIGHT, label, active, overButton && active);
                contentRight = bx - 6;

                if (overButton) {
                    // Explains the cancel step, or why the order cannot be taken.
                    if (mine(order)) {
                        tooltip.set(Component.translatable(confirmId == order.getID()
                            ? "dalnotor.hut.wo.confirm_hint" : "dalnotor.hut.wo.cancel_hint"));
                    } else if (!active) {
                        // This branch is reached only when the order is not ours and `blocked` is
                        // non-null, so the key is never null.
                        tooltip.set(Component.translatable(blocked(order)));
                    }
                }
            }

            // Text starts 24 px in, which clears the icon drawn at +3.
            final int contentLeft = list.listX() + 24;
            final Component name = order.getDisplayName() == null
                ? Component.empty()
                : Component.literal(order.getDisplayName().getString().replace("\n", " "));
            g.drawString(font, Gui.fit(font, name, contentRight - contentLeft), contentLeft, rowY + 3, 0xFFFFFFFF, true);
            g.drawString(font, Gui.fit(font, detail(order), contentRight - contentLeft),
                contentLeft, rowY + 14, 0xFFAAAAAA, true);

            // Skipping the row tooltip while over the button keeps the button's own tooltip from
            // being overwritten.
            if (hovered && !overButton) {
                final List<Component> tip = new ArrayList<>();
                tip.add(name);
                tip.add(detail(order).copy().withStyle(ChatFormatting.GRAY));
                tip.add(Component.literal(order.getLocation().toShortString()).withStyle(ChatFormatting.DARK_GRAY));
                tip.add(Component.translatable("dalnotor.hut.wo.priority",
                    order.getPriority()).withStyle(ChatFormatting.GRAY));
                tooltip.setAround(tip, mouseX, rowY, rowY + ROW);
            }
        }

        list.end(g);
    }

    //endregion

    //region Input

    @Override
    protected boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // The scroll area gets the click first, so its scrollbar presses are not read as row
        // clicks.
        if (list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        if (button != 0 || !list.overRows(mouseX, mouseY)) {
            return false;
        }
        // Floating division: for example, a click 62 px below `listY` gives 62/26 ≈ 2.38, which
        // floors to row 2.
        final int index = (int) Math.floor((mouseY - list.listY()) / ROW);
        if (index < 0 || index >= orders.size()) {
            return false;
        }

        final IWorkOrderView order = orders.get(index);
        final String label = buttonLabel(order);
        if (label == null) {
            return false;
        }
        final int buttonWidth = buttonWidth(label);
        // This geometry must match `render`'s button placement, or clicks would miss the drawn
        // buttons.
        final int bx = list.listX() + list.listWidth() - 4 - buttonWidth;
        final int rowY = list.listY() + index * ROW;
        if (!Gui.inside(mouseX, mouseY, bx, rowY + 5, buttonWidth, BUTTON_HEIGHT)
            || !(mine(order) || blocked(order) == null)) {
            return false;
        }

        // The sound plays only for accepted presses, and returning true tells the caller the click
        // was used.
        Gui.clickSound();
        press(order);
        return true;
    }

    @Override
    protected boolean mouseDragged(final double mouseX, final double mouseY) {
        // Dragging only scrolls, so just the y coordinate is passed on.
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

    //endregion
}
