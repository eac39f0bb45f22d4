/*
 * Shows a town hall tab with two side-by-side lists: colony events on the left and the building's
 * pending work orders on the right. Each tick rebuilds the work-order list from the synced colony
 * view, dropping locally deleted IDs and sorting by priority. Each render first resizes both
 * scroll areas from the current counts, then draws only the rows that fall inside each visible
 * band. Clicks go to the scrollbars first, then to the reorder and delete buttons, whose hit boxes
 * come from the geometry set by the last render. Reorders and deletions change the local state at
 * once and send a WorkOrderChangeMessage to the server.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.colonyEvents.descriptions.IBuildingEventDescription;
import com.minecolonies.api.colony.colonyEvents.descriptions.ICitizenEventDescription;
import com.minecolonies.api.colony.colonyEvents.descriptions.IColonyEventDescription;
import com.minecolonies.api.colony.workorders.IWorkOrder;
import com.minecolonies.api.colony.workorders.IWorkOrderView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingBuilderView;
import com.minecolonies.core.colony.eventhooks.citizenEvents.CitizenDiedEvent;
import com.minecolonies.core.network.messages.server.colony.WorkOrderChangeMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

// The info tab: colony events and pending work orders side by side. Both columns scroll on
// their own (drag the scrollbar or use the wheel); a work-order row, while hovered, folds a reorder +
// delete button onto its right edge and a tooltip with the order's full description and priority.
final class InfoTab extends TownHallTab {
    /**
     * Both list rows are 24 px high, and row text starts after a 23 px icon column. The buttons
     * are 14 px squares. The events column has a fixed width, and the orders column takes what is
     * left after an 8 px gap.
     */
    private static final int EVENT_ROW = 24;
    private static final int ORDER_ROW = 24;
    private static final int ICON = 23;
    private static final int BUTTON = 14;
    private static final int EVENTS_WIDTH = 150;

    /**
     * The geometry of each area is reset by updateAreas on every render, so click and scroll
     * handling uses the layout from the latest frame.
     */
    private final ScrollArea events = new ScrollArea();
    private final ScrollArea orders = new ScrollArea();
    // The shown work orders, highest priority first. Recomputed every tick from the synced view,
    // or right away after a reorder or delete.
    private List<IWorkOrderView> workOrders = List.of();
    // IDs of orders deleted here, kept hidden until the synced view drops them too.
    private final Set<Integer> deleted = new HashSet<>();

    InfoTab(TownHallScreen screen) {
        super(screen);
        // Filling the list here means the first render has orders to show before the first tick.
        refresh();
    }

    @Override
    void tick() {
        refresh();
    }

    private void refresh() {
        // Keeps only orders meant for this building's view that were not deleted here, and builds
        // a fresh list instead of changing the old one in place.
        List<IWorkOrderView> shown = new ArrayList<>();
        for (IWorkOrderView order : colony().getWorkOrders()) {
            if (order.shouldShowIn(view()) && !deleted.contains(order.getID())) {
                shown.add(order);
            }
        }
        // Highest priority first — the same order the player arranges with the arrow buttons.
        shown.sort(Comparator.comparing(IWorkOrder::getPriority, Comparator.reverseOrder()));
        // The list sort is stable, so orders with equal priority keep the order the colony view
        // gave them.
        workOrders = shown;
    }

    private int ordersX() {
        // The orders column starts 8 px to the right of the events column: with x = 100 it starts
        // at 258, and with width 400 ordersWidth is 242.
        return x + EVENTS_WIDTH + 8;
    }

    private int ordersWidth() {
        return width - EVENTS_WIDTH - 8;
    }

    private void updateAreas() {
        // Both areas start 12 px below the top, leaving room for the headings. Content height is
        // row count times row height, so five orders give 120 px.
        events.set(x, y + 12, EVENTS_WIDTH, height - 12, view().getColonyEvents().size() * EVENT_ROW, EVENT_ROW);
        orders.set(ordersX(), y + 12, ordersWidth(), height - 12, workOrders.size() * ORDER_ROW, ORDER_ROW);
    }

    @Override
    void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        // This runs first so that sizes, clipping and scrollbars match the current event and order
        // counts before anything is drawn.
        updateAreas();
        heading(g, Component.translatable("com.minecolonies.coremod.gui.townhall.events"), x, y, EVENTS_WIDTH);
        heading(g, Component.translatable("com.minecolonies.coremod.gui.townhall.workorders"), ordersX(), y,
                ordersWidth());
        renderEvents(g, mouseX, mouseY, tooltip);
        renderOrders(g, mouseX, mouseY, tooltip);
    }

    // ---- Colony events -------------------------------------------------------------------------

    private void renderEvents(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        List<IColonyEventDescription> shown = view().getColonyEvents();
        events.begin(g);
        if (shown.isEmpty()) {
            // With no events, only the placeholder is drawn and the loop below does nothing.
            empty(g, events, Component.translatable("dalnotor.townhall.no_events"));
        }
        for (int i = 0; i < shown.size(); i++) {
            int rowY = events.listY() + i * EVENT_ROW;
            // A row is skipped only when it lies fully above or fully below the visible band. With
            // visibleTop = 50, a row at y = 20 ends at 44 and is skipped.
            if (rowY + EVENT_ROW < events.visibleTop() || rowY > events.visibleBottom()) {
                continue; // clipped by the scrollbox anyway; skip the work
            }
            IColonyEventDescription event = shown.get(i);
            Component title = eventTitle(event);
            Component subject = eventSubject(event);
            int textX = events.listX() + ICON;
            // The text fills the row after the icon column, keeping a 4 px right margin, and is
            // trimmed to that width by Gui.fit.
            int textWidth = events.listWidth() - ICON - 4;
            // Only hovered while the mouse is over the list's rows.
            boolean hovered = events.overRows(mouseX, mouseY)
                    && Gui.inside(mouseX, mouseY, events.listX(), rowY, events.listWidth(), EVENT_ROW);
            if (hovered) {
                g.fill(events.listX(), rowY, events.listX() + events.listWidth(), rowY + EVENT_ROW, 0x28FFFFFF);
                List<Component> lines = new ArrayList<>(List.of(title, subject.copy().withStyle(ChatFormatting.GRAY)));
                // The death cause line is added only for death events whose cause is present and
                // non-empty.
                if (event instanceof CitizenDiedEvent died && died.getDeathCause() != null
                        && !died.getDeathCause().isEmpty()) {
                    lines.add(Component.literal(died.getDeathCause()).withStyle(ChatFormatting.GRAY));
                }
                lines.add(position(event.getEventPos()).withStyle(ChatFormatting.GRAY));
                // The tooltip is placed around the hovered row's vertical span.
                tooltip.setAround(lines, mouseX, rowY, rowY + EVENT_ROW);
            }
            g.renderItem(ColonyIcons.event(colony(), event), events.listX() + 3, rowY + 4);
            g.drawString(font, Gui.fit(font, title, textWidth), textX, rowY + 3, 0xFFFFFFFF, true);
            g.drawString(font, Gui.fit(font, subject, textWidth), textX, rowY + 14, 0xFFAAAAAA, true);
        }
        events.end(g);
    }

    private static Component eventTitle(IColonyEventDescription event) {
        // A null name is treated as empty, so the key building below never fails.
        final String name = event.getName() == null ? "" : event.getName();
        // For example, the name "Citizen Died" gives the key "dalnotor.colony_event.citizen_died".
        // If no translation exists for the key, the raw name is shown instead.
        String key = "dalnotor.colony_event." + name.toLowerCase(Locale.ROOT).replace(' ', '_');
        return I18n.exists(key) ? Component.translatable(key) : Component.literal(name);
    }

    private static Component eventSubject(IColonyEventDescription event) {
        // Citizen events show the citizen's name. Building events show the translated building
        // name followed by its level, such as the name plus " 3". Any other event shows an empty
        // line.
        if (event instanceof ICitizenEventDescription citizen) {
            return Component.literal(citizen.getCitizenName());
        }
        if (event instanceof IBuildingEventDescription building) {
            return Component.translatable(building.getBuildingName()).append(" " + building.getLevel());
        }
        return Component.empty();
    }

    private static MutableComponent position(BlockPos pos) {
        return Component.translatable("dalnotor.townhall.position", pos.getX(), pos.getY(), pos.getZ());
    }

    // ---- Work orders ---------------------------------------------------------------------------

    // The reorder/delete buttons fold onto the row's right edge, over the text.
    private int upX() {
        // The three buttons are 14 px wide with 1 px gaps: up sits at right − 45, down at right −
        // 30 and delete at right − 15. The delete button therefore ends 1 px inside the row's
        // right edge.
        return orders.listX() + orders.listWidth() - 3 * BUTTON - 3;
    }

    private int downX() {
        return upX() + BUTTON + 1;
    }

    private int deleteX() {
        return downX() + BUTTON + 1;
    }

    private void renderOrders(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        orders.begin(g);
        if (workOrders.isEmpty()) {
            empty(g, orders, Component.translatable("dalnotor.townhall.no_work_orders"));
        }
        for (int i = 0; i < workOrders.size(); i++) {
            int rowY = orders.listY() + i * ORDER_ROW;
            if (rowY + ORDER_ROW < orders.visibleTop() || rowY > orders.visibleBottom()) {
                continue; // clipped by the scrollbox anyway; skip the work
            }
            IWorkOrderView order = workOrders.get(i);
            boolean hovered = orders.overRows(mouseX, mouseY)
                    && Gui.inside(mouseX, mouseY, orders.listX(), rowY, orders.listWidth(), ORDER_ROW);
            // The display name's first line is the title; a second line, if any, goes before the assignee.
            String[] lines = order.getDisplayName().getString().split("\n", 2);
            Component work = Component.literal(lines[0]);
            String builder = builderName(order);
            Component assignee = builder.isEmpty()
                    ? Component.translatable("dalnotor.townhall.unassigned")
                    : Component.literal(builder);
            // The detail line reads "second line · assignee", or just the assignee when the
            // display name has one line.
            Component detail = lines.length > 1
                    ? Component.literal(lines[1] + " · ").append(assignee)
                    : assignee;
            // On a hovered row, the text stops 2 px short of the up button so the folded buttons
            // don't cover it.
            int textRight = hovered ? upX() - 2 : orders.listX() + orders.listWidth() - 2;
            int textX = orders.listX() + ICON;
            int textWidth = textRight - textX;
            if (hovered) {
                g.fill(orders.listX(), rowY, orders.listX() + orders.listWidth(), rowY + ORDER_ROW, 0x28FFFFFF);
            }
            g.renderItem(ColonyIcons.hut(colony(), order.getLocation()), orders.listX() + 3, rowY + 4);
            g.drawString(font, Gui.fit(font, work, textWidth), textX, rowY + 3, 0xFFFFFFFF, true);
            g.drawString(font, Gui.fit(font, detail, textWidth), textX, rowY + 14, 0xFFAAAAAA, true);
            if (hovered) {
                // Centres the 14 px button in the 24 px row, which puts it 5 px below the row's
                // top.
                int buttonY = rowY + (ORDER_ROW - BUTTON) / 2;
                // Up is disabled on the first row and down on the last, matching the index checks
                // in mouseClicked. Delete is always active.
                button(g, upX(), buttonY, "↑", i > 0, mouseX, mouseY, tooltip, "dalnotor.townhall.priority_up");
                button(g, downX(), buttonY, "↓", i < workOrders.size() - 1, mouseX, mouseY, tooltip,
                        "dalnotor.townhall.priority_down");
                button(g, deleteX(), buttonY, "✖", true, mouseX, mouseY, tooltip, "dalnotor.townhall.delete_order");
                // A hovered button has already set its own tooltip this frame; the row's tooltip
                // is used only when none is set.
                if (tooltip.isEmpty()) {
                    tooltip.setAround(List.of(
                            order.getDisplayName(),
                            assignee.copy().withStyle(ChatFormatting.GRAY),
                            Component.translatable("dalnotor.townhall.priority", order.getPriority())
                                    .withStyle(ChatFormatting.GRAY)),
                            mouseX, rowY, rowY + ORDER_ROW);
                }
            }
        }
        orders.end(g);
    }

    private String builderName(IWorkOrderView order) {
        // An unclaimed order has no builder and shows the "unassigned" text.
        BlockPos claimedBy = order.getClaimedBy();
        if (claimedBy == null) {
            return "";
        }
        // Scans every client building for one at the claimed position that is a builder view. A
        // match with no worker name, a match of another building type, or no match at all each
        // give an empty string.
        for (IBuildingView building : colony().getClientBuildingManager().getBuildings().values()) {
            if (building.getPosition().equals(claimedBy) && building instanceof AbstractBuildingBuilderView builder) {
                return builder.getWorkerName() == null ? "" : builder.getWorkerName();
            }
        }
        return "";
    }

    private void button(GuiGraphics g, int bx, int by, String label, boolean active, int mouseX, int mouseY,
            Tooltip tooltip, String tooltipKey) {
        // A disabled button gets no hover highlight and no tooltip.
        boolean hovered = Gui.inside(mouseX, mouseY, bx, by, BUTTON, BUTTON);
        Gui.textButton(g, font, bx, by, BUTTON, BUTTON, label, active, hovered && active);
        if (hovered && active) {
            tooltip.set(Component.translatable(tooltipKey));
        }
    }

    private void empty(GuiGraphics g, ScrollArea area, Component text) {
        int w = area.listWidth() - 8;
        // Centres the text in the list width minus 4 px margins on each side, clamped at the left
        // edge when the text is wider than that space. With w = 142 and text 60 px wide, it starts
        // 41 px in, 20 px below the visible top.
        g.drawString(font, Gui.fit(font, text, w), area.listX() + 4 + Math.max(0, (w - font.width(text)) / 2),
                area.visibleTop() + 20, 0xFFAAAAAA, true);
    }

    // ---- Clicking ------------------------------------------------------------------------------

    @Override
    boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A click on either scrollbar is taken before any row button is checked.
        if (events.mouseClicked(mouseX, mouseY) || orders.mouseClicked(mouseX, mouseY)) {
            return true; // started a scrollbar drag
        }
        // Only left clicks inside the visible rows reach the buttons, so rows scrolled out of view
        // can't be hit through the clipped edge.
        if (button != 0 || !orders.overRows(mouseX, mouseY)) {
            return false;
        }
        // Rebuilds the same button boxes as renderOrders. A click on a button's spot also lies
        // inside that row, so that row was the one showing the buttons.
        for (int i = 0; i < workOrders.size(); i++) {
            int rowY = orders.listY() + i * ORDER_ROW;
            int buttonY = rowY + (ORDER_ROW - BUTTON) / 2;
            IWorkOrderView order = workOrders.get(i);
            // Moving an order sets its priority just past its neighbour's.
            if (Gui.inside(mouseX, mouseY, upX(), buttonY, BUTTON, BUTTON) && i > 0) {
                // For example, if the row above has priority 5, this order gets 6 and sorts ahead
                // of it after refresh.
                setPriority(order, workOrders.get(i - 1).getPriority() + 1, "plus");
                return true;
            }
            if (Gui.inside(mouseX, mouseY, downX(), buttonY, BUTTON, BUTTON) && i < workOrders.size() - 1) {
                setPriority(order, workOrders.get(i + 1).getPriority() - 1, "minus");
                return true;
            }
            if (Gui.inside(mouseX, mouseY, deleteX(), buttonY, BUTTON, BUTTON)) {
                Gui.clickSound();
                screen.trigger("delete");
                // Optimistic like the priority buttons: drop the row locally right away as well.
                new WorkOrderChangeMessage(view(), order.getID(), true, 0).sendToServer();
                // Recording the ID stops the next tick's refresh from bringing the row back while
                // the synced view still lists it.
                deleted.add(order.getID());
                List<IWorkOrderView> list = new ArrayList<>(workOrders);
                list.remove(order);
                workOrders = list;
                return true;
            }
        }
        return false;
    }

    /**
     * Plays the click sound, notifies the screen with the button id, sets the new priority on the
     * local view, and sends a change with the delete flag false.
     */
    private void setPriority(IWorkOrderView order, int priority, String buttonId) {
        Gui.clickSound();
        screen.trigger(buttonId);
        // Optimistic: apply it locally now and re-sort right away, so repeated clicks stack before any
        // server round trip. The server still makes the real change.
        order.setPriority(priority);
        new WorkOrderChangeMessage(view(), order.getID(), false, priority).sendToServer();
        refresh();
    }

    @Override
    boolean mouseDragged(double mouseX, double mouseY) {
        // Events get the drag first; orders see it only if events did not take it.
        return events.mouseDragged(mouseY) || orders.mouseDragged(mouseY);
    }

    @Override
    void mouseReleased() {
        // Both areas are released, since either may be holding a scrollbar drag.
        events.mouseReleased();
        orders.mouseReleased();
    }

    @Override
    boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // The wheel goes to events first, and to orders only if events did not take it.
        return events.mouseScrolled(mouseX, mouseY, delta) || orders.mouseScrolled(mouseX, mouseY, delta);
    }
}
