/*
 * Draws the town hall tab that shows diplomacy with other colonies and sends the player's
 * diplomacy choices to the server. Each render first draws a strip of three status tiles. It then
 * shows either a three-step how-to panel, when there are no events and no direct connections, or
 * two side-by-side scroll lists of colonies and events. While drawing, every icon button records
 * its position and callback in a list. Click handling later hit-tests that list, so a click acts
 * on the layout of the most recent frame. Buttons send a connection event naming this colony and
 * the target colony id.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.blocks.ModBlocks;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.connections.ColonyConnection;
import com.minecolonies.api.colony.connections.ConnectionEvent;
import com.minecolonies.api.colony.connections.ConnectionEventType;
import com.minecolonies.api.colony.connections.DiplomacyStatus;
import com.minecolonies.api.util.BlockPosUtil;
import com.minecolonies.core.network.messages.server.colony.TriggerConnectionEventMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The town hall's "Alliances" tab.
 *
 * <p>Without any colony relation it shows a how-to panel. Otherwise it reads
 * {@code getConnectionManager()} from the view -- diplomacy status counts, the connected
 * colonies (scrollable) and the connection events (scrollable, with accept ally) -- and sends
 * {@link TriggerConnectionEventMessage} events. Neutral colonies get request-ally / start-feud
 * buttons, the others a set-neutral button.
 */
final class AlliancesTab extends TownHallTab {
    /**
     * Pixel heights for the summary tiles, title rows, colony and event rows and how-to steps.
     * EVENTS_WIDTH is the fixed width of the right-hand event column; the colony list takes the
     * rest of the width.
     */
    private static final int TILE_HEIGHT = 36;
    private static final int COLONY_ROW = 26;
    private static final int TITLE_ROW = 14;
    private static final int EVENT_ROW = 26;
    private static final int STEP_ROW = 36;
    private static final int ICON_BUTTON = 18;
    private static final int EVENTS_WIDTH = 124;

    /**
     * The icon stacks are created once and reused every frame for tiles, rows and buttons.
     */
    private static final ItemStack ALLIES = new ItemStack(Items.EMERALD);
    private static final ItemStack NEUTRAL = new ItemStack(Items.WHITE_BANNER);
    private static final ItemStack HOSTILE = new ItemStack(Items.IRON_SWORD);
    private static final ItemStack REQUEST = new ItemStack(Items.PAPER);
    private static final ItemStack DISCONNECTED = new ItemStack(Items.BARRIER);

    /** A scrollable connection row: either a section title or a colony entry. */
    private record Row(@Nullable Component title, @Nullable ColonyConnection colony) {
    }

    /**
     * Two independent scroll areas; each input handler offers the input to the colony list first,
     * then the event list.
     */
    private final ScrollArea colonies = new ScrollArea();
    private final ScrollArea events = new ScrollArea();
    /** Icon buttons placed by the last render, hit-tested at click time. */
    private final List<Action> actions = new ArrayList<>();

    /**
     * bx and by are the top-left corner of an ICON_BUTTON square; buttonId is handed to the screen
     * just before run executes.
     */
    private record Action(int bx, int by, Runnable run, String buttonId) {
    }

    AlliancesTab(final TownHallScreen screen) {
        super(screen);
    }

    /**
     * The tab counts as having connections if there is any event or any direct connection;
     * indirect connections alone still show the how-to panel.
     */
    private boolean hasConnections() {
        final IColonyView colony = colony();
        return !colony.getConnectionManager().getConnectionEvents().isEmpty()
                || !colony.getConnectionManager().getDirectlyConnectedColonies().isEmpty();
    }

    /** Rows for the colonies scroll: direct connections, then the indirect ones. */
    private List<Row> rows() {
        // Every row holds either a title or a colony, never both, so rowHeight can branch on the
        // title alone.
        final List<Row> rows = new ArrayList<>();
        rows.add(new Row(Component.translatable("com.minecolonies.core.gui.colonylist.direct.desc"), null));
        colony().getConnectionManager().getDirectlyConnectedColonies().values()
                .forEach(c -> rows.add(new Row(null, c)));
        final Collection<ColonyConnection> indirect =
                colony().getConnectionManager().getIndirectlyConnectedColonies().values();
        // The indirect section and its title appear only when it has entries, whereas the direct
        // title is always the first row.
        if (!indirect.isEmpty()) {
            rows.add(new Row(Component.translatable("com.minecolonies.core.gui.colonylist.indirect.desc"), null));
            indirect.forEach(c -> rows.add(new Row(null, c)));
        }
        return rows;
    }

    private static int rowHeight(final Row row) {
        // Title rows are 14 px and colony rows 26 px, so one direct colony plus the title gives a
        // content height of 40.
        return row.title() != null ? TITLE_ROW : COLONY_ROW;
    }

    private static ItemStack statusIcon(final DiplomacyStatus status) {
        // Any status other than ALLIES or HOSTILE falls through to the neutral banner;
        // statusColour and eventIcon likewise map unlisted values to gray and the barrier icon.
        return switch (status) {
            case ALLIES -> ALLIES;
            case HOSTILE -> HOSTILE;
            default -> NEUTRAL;
        };
    }

    private static ChatFormatting statusColour(final DiplomacyStatus status) {
        return switch (status) {
            case ALLIES -> ChatFormatting.GREEN;
            case HOSTILE -> ChatFormatting.RED;
            default -> ChatFormatting.GRAY;
        };
    }

    private static ItemStack eventIcon(final ConnectionEventType type) {
        return switch (type) {
            case ALLY_REQUEST -> REQUEST;
            case ALLY_CONFIRMED -> ALLIES;
            case FEUD_STARTED -> HOSTILE;
            case NEUTRAL_SET -> NEUTRAL;
            default -> DISCONNECTED;
        };
    }

    @Override
    void render(final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip) {
        // The button list is rebuilt from scratch each frame, so clicks only ever match buttons
        // drawn in the last render.
        actions.clear();
        renderSummary(g, mouseX, mouseY, tooltip);
        if (!hasConnections()) {
            renderHowTo(g);
            return;
        }
        renderColonies(g, mouseX, mouseY, tooltip);
        renderEvents(g, mouseX, mouseY, tooltip);
    }

    /** Top of the body below the summary tiles. */
    private int bodyY() {
        // The body starts 44 px below the tab top: the 36 px tiles plus an 8 px gap.
        return y + TILE_HEIGHT + 8;
    }

    /** Top strip: one tile per diplomacy status with its count and the colony names as tooltip. */
    private void renderSummary(final GuiGraphics g, final int mouseX, final int mouseY,
            final Tooltip tooltip) {
        // The array is sized to every DiplomacyStatus value and indexed by ordinal, and it counts
        // direct and indirect colonies together, although only three statuses get a tile.
        final int[] counts = new int[DiplomacyStatus.values().length];
        final List<ColonyConnection> all = new ArrayList<>(
                colony().getConnectionManager().getDirectlyConnectedColonies().values());
        all.addAll(colony().getConnectionManager().getIndirectlyConnectedColonies().values());
        for (final ColonyConnection connection : all) {
            counts[connection.diplomacyStatus.ordinal()]++;
        }
        // Two 6 px gaps sit between the three tiles. With width 301, each tile is (301 - 12) / 3 =
        // 96 wide, and the HOSTILE tile takes x + 301 - (x + 204) = 97, so it absorbs the rounding
        // remainder.
        final int tileWidth = (width - 12) / 3;
        int tx = x;
        for (final DiplomacyStatus status : new DiplomacyStatus[] {
                DiplomacyStatus.ALLIES, DiplomacyStatus.NEUTRAL, DiplomacyStatus.HOSTILE }) {
            final int tw = status == DiplomacyStatus.HOSTILE ? x + width - tx : tileWidth;
            final Component label = Component.translatable("dalnotor.townhall.alliances."
                    + status.name().toLowerCase(Locale.ROOT));
            Gui.inset(g, tx, y, tw, TILE_HEIGHT);
            if (Gui.inside(mouseX, mouseY, tx, y, tw, TILE_HEIGHT)) {
                g.fill(tx + 1, y + 1, tx + tw - 1, y + TILE_HEIGHT - 1, 0x28FFFFFF);
                tooltip.set(List.of(label.copy().withStyle(statusColour(status)), names(all, status)));
            }
            g.renderItem(statusIcon(status), tx + 6, y + 10);
            final String count = Integer.toString(counts[status.ordinal()]);
            g.pose().pushPose();
            // The count is drawn at double scale, so its on-screen width is twice font.width.
            // Shifting left by that amount keeps its right edge 8 px inside the tile.
            g.pose().translate(tx + tw - 8 - font.width(count) * 2, y + 6, 0.0F);
            g.pose().scale(2.0F, 2.0F, 1.0F);
            // A zero count is gray. Otherwise the status colour gets 0xFF000000 OR'd in, making it
            // fully opaque.
            g.drawString(font, count, 0, 0, counts[status.ordinal()] == 0 ? 0xFFAAAAAA
                    : 0xFF000000 | statusColour(status).getColor(), true);
            g.pose().popPose();
            g.drawString(font, Gui.fit(font, label, tw - 34), tx + 26, y + 14, 0xFFFFFFFF, true);
            tx += tw + 6;
        }
    }

    private static Component names(final List<ColonyConnection> all, final DiplomacyStatus status) {
        final List<String> names = all.stream()
                .filter(c -> c.diplomacyStatus == status).map(c -> c.name).toList();
        return names.isEmpty()
                ? Component.translatable("dalnotor.townhall.alliances.none")
                        .withStyle(ChatFormatting.GRAY)
                : Component.literal(String.join(", ", names)).withStyle(ChatFormatting.GRAY);
    }

    /** No connections: a how-to panel. */
    private void renderHowTo(final GuiGraphics g) {
        final int top = bodyY();
        heading(g, Component.translatable("dalnotor.townhall.alliances.howto"), x, top, width);
        final int listTop = top + 12;
        Gui.inset(g, x, listTop, width, y + height - listTop);
        // Three icons pair with translation keys step1 to step3 through i + 1, so adding a step
        // needs both a new icon and a new key.
        final ItemStack[] icons = {
                gatehouse(), new ItemStack(Items.WHITE_BANNER), new ItemStack(Items.OAK_SIGN) };
        for (int i = 0; i < icons.length; i++) {
            final int rowY = listTop + 4 + i * STEP_ROW;
            Gui.slot(g, x + 6, rowY + (STEP_ROW - 18) / 2 - 2);
            g.renderItem(icons[i], x + 7, rowY + (STEP_ROW - 18) / 2 - 1);
            final List<FormattedCharSequence> lines = font.split(
                    Component.translatable("dalnotor.townhall.alliances.step" + (i + 1)), width - 40);
            // The wrapped lines are centred in the 36 px step; two lines give an offset of (36 -
            // 20) / 2 - 2 = 6.
            int ly = rowY + (STEP_ROW - lines.size() * 10) / 2 - 2;
            for (final FormattedCharSequence line : lines) {
                g.drawString(font, line, x + 32, ly, 0xFFFFFFFF, true);
                ly += 10;
            }
        }
    }

    private static ItemStack gatehouse() {
        // If the gatehouse block cannot be turned into a stack, a linkage or runtime error is
        // caught and a plain fence gate is shown instead.
        try {
            return new ItemStack(ModBlocks.blockHutGateHouse);
        } catch (LinkageError | RuntimeException e) {
            return new ItemStack(Items.OAK_FENCE_GATE);
        }
    }

    private int coloniesWidth() {
        return width - EVENTS_WIDTH - 8;
    }

    private void renderColonies(final GuiGraphics g, final int mouseX, final int mouseY,
            final Tooltip tooltip) {
        final List<Row> rows = rows();
        // The total content height of titles plus colony rows is computed first so the scroll area
        // can size its scroll range.
        int content = 0;
        for (final Row row : rows) {
            content += rowHeight(row);
        }
        final int top = bodyY();
        heading(g, Component.translatable("dalnotor.townhall.connected_colonies"), x, top, coloniesWidth());
        colonies.set(x, top + 12, coloniesWidth(), y + height - top - 12, content, TITLE_ROW);
        colonies.begin(g);
        int rowY = colonies.listY();
        for (final Row row : rows) {
            final int h = rowHeight(row);
            // Rows wholly outside the visible band are skipped, but rowY still advances so later
            // rows keep their positions.
            if (rowY + h >= colonies.visibleTop() && rowY <= colonies.visibleBottom()) {
                if (row.title() != null) {
                    g.drawString(font, Gui.fit(font, row.title(), colonies.listWidth() - 8),
                            colonies.listX() + 4, rowY + 4, 0xFFFFAA00, true);
                } else {
                    colonies.hover(g, mouseX, mouseY, rowY, h);
                    renderColony(g, row.colony(), rowY, mouseX, mouseY, tooltip);
                }
            }
            rowY += h;
        }
        // A single row means only the direct title is present: there are no direct colonies and,
        // because of how rows() is built, no indirect ones either.
        if (rows.size() == 1) {
            g.drawString(font, Gui.fit(font, Component.translatable(
                            "dalnotor.townhall.no_connections"), colonies.listWidth() - 16),
                    colonies.listX() + 8, colonies.listY() + TITLE_ROW + 3, 0xFFAAAAAA, true);
        }
        colonies.end(g);
    }

    private void renderColony(final GuiGraphics g, final ColonyConnection connection, final int rowY,
            final int mouseX, final int mouseY, final Tooltip tooltip) {
        // The over flag is passed to every button so a button only highlights, shows a tooltip or
        // counts as hovered while the pointer is within the list's rows.
        final boolean over = colonies.overRows(mouseX, mouseY);
        final int right = colonies.listX() + colonies.listWidth() - 3;
        final int by = rowY + 4;
        final int buttons;
        // Neutral colonies get two buttons, request ally at right - 38 and start feud at right -
        // 18, and reserve 42 px. Allied or hostile colonies get one set-neutral button and reserve
        // 22 px of text space.
        if (connection.diplomacyStatus == DiplomacyStatus.NEUTRAL) {
            iconButton(g, right - ICON_BUTTON * 2 - 2, by, ALLIES,
                    "com.minecolonies.core.gui.colonylist.request_ally", over, mouseX, mouseY, tooltip,
                    () -> send(ConnectionEventType.ALLY_REQUEST, connection.id), "requestally");
            iconButton(g, right - ICON_BUTTON, by, HOSTILE,
                    "com.minecolonies.core.gui.colonylist.start_feud", over, mouseX, mouseY, tooltip,
                    () -> send(ConnectionEventType.FEUD_STARTED, connection.id), "startfeud");
            buttons = ICON_BUTTON * 2 + 6;
        } else {
            iconButton(g, right - ICON_BUTTON, by, NEUTRAL,
                    "com.minecolonies.core.gui.colonylist.set_neutral", over, mouseX, mouseY, tooltip,
                    () -> send(ConnectionEventType.NEUTRAL_SET, connection.id), "setneutral");
            buttons = ICON_BUTTON + 4;
        }
        g.renderItem(statusIcon(connection.diplomacyStatus), colonies.listX() + 4, rowY + 5);
        final int lx = colonies.listX() + 24;
        final int textWidth = right - buttons - lx;
        g.drawString(font, Gui.fit(font, Component.literal(connection.name), textWidth),
                lx, rowY + 4, 0xFFFFFFFF, true);
        // The distance from this colony's centre is cast to int, which drops any fraction before
        // it is shown in blocks.
        final Component detail = Component.translatable("com.minecolonies.coremod.dist.blocks",
                        (int) BlockPosUtil.dist(connection.pos, colony().getCenter()))
                .append(" \u00b7 ").append(Component.translatable("dalnotor.townhall.alliances.status."
                        + connection.diplomacyStatus.name().toLowerCase(Locale.ROOT))
                        .withStyle(statusColour(connection.diplomacyStatus)));
        g.drawString(font, Gui.fit(font, detail, textWidth), lx, rowY + 14, 0xFFAAAAAA, true);
    }

    private void renderEvents(final GuiGraphics g, final int mouseX, final int mouseY,
            final Tooltip tooltip) {
        // The event column starts 8 px to the right of the colony list, matching the gap
        // subtracted in coloniesWidth.
        final int ex = x + coloniesWidth() + 8;
        final int top = bodyY();
        heading(g, Component.translatable("com.minecolonies.core.gui.connectioneventlist.desc"),
                ex, top, EVENTS_WIDTH);
        final List<ConnectionEvent> list = colony().getConnectionManager().getConnectionEvents();
        // The content height is one fixed EVENT_ROW per event, so ten events need 260 px.
        events.set(ex, top + 12, EVENTS_WIDTH, y + height - top - 12, list.size() * EVENT_ROW, EVENT_ROW);
        events.begin(g);
        if (list.isEmpty()) {
            g.drawString(font, Gui.fit(font, Component.translatable(
                            "dalnotor.townhall.alliances.no_events"), events.listWidth() - 8),
                    events.listX() + 4, events.visibleTop() + 6, 0xFFAAAAAA, true);
        }
        final boolean over = events.overRows(mouseX, mouseY);
        for (int i = 0; i < list.size(); i++) {
            final int rowY = events.listY() + i * EVENT_ROW;
            // Visibility is tested on the display slot i before the event is looked up, so
            // off-screen slots cost nothing.
            if (rowY + EVENT_ROW < events.visibleTop() || rowY > events.visibleBottom()) {
                continue;
            }
            final ConnectionEvent event = list.get(list.size() - 1 - i); // newest first
            final boolean hovered = events.hover(g, mouseX, mouseY, rowY, EVENT_ROW);
            // An ally request offers an accept button only while that colony is not already an
            // ally.
            final boolean canAccept = event.connectionEventType() == ConnectionEventType.ALLY_REQUEST
                    && colony().getConnectionManager().getColonyDiplomacyStatus(event.id())
                            != DiplomacyStatus.ALLIES;
            final int right = events.listX() + events.listWidth() - 3;
            if (canAccept) {
                iconButton(g, right - ICON_BUTTON, rowY + 4, ALLIES,
                        "com.minecolonies.core.gui.connectioneventlist.accept_ally", over, mouseX, mouseY, tooltip,
                        () -> send(ConnectionEventType.ALLY_CONFIRMED, event.id()), "acceptally");
            }
            g.renderItem(eventIcon(event.connectionEventType()), events.listX() + 3, rowY + 5);
            final int lx = events.listX() + 22;
            // With an accept button, the text stops 22 px earlier so it does not run under the
            // button.
            final int textWidth = (canAccept ? right - ICON_BUTTON - 4 : right) - lx;
            final Component name = Component.literal(event.name());
            final Component desc = Component.translatable(event.connectionEventType().translationKey());
            g.drawString(font, Gui.fit(font, name, textWidth), lx, rowY + 4, 0xFFFFFFFF, true);
            g.drawString(font, Gui.fit(font, desc, textWidth), lx, rowY + 14, 0xFFAAAAAA, true);
            // The full-text tooltip shows only when nothing else set a tooltip this frame, so a
            // hovered accept button's tooltip takes precedence, and only when the name or
            // description was shortened.
            if (hovered && tooltip.isEmpty() && (Gui.isCut(font, desc, textWidth)
                    || Gui.isCut(font, name, textWidth))) {
                tooltip.setAround(List.of(name, desc.copy().withStyle(ChatFormatting.GRAY)),
                        mouseX, rowY, rowY + EVENT_ROW);
            }
        }
        events.end(g);
    }

    private void iconButton(final GuiGraphics g, final int bx, final int by, final ItemStack icon,
            final String key, final boolean over, final int mouseX, final int mouseY,
            final Tooltip tooltip, final Runnable run, final String buttonId) {
        // A button counts as hovered only if the pointer is inside its 18 px square and the caller
        // reports it over the list rows.
        final boolean hovered = over && Gui.inside(mouseX, mouseY, bx, by, ICON_BUTTON, ICON_BUTTON);
        Gui.button(g, bx, by, ICON_BUTTON, ICON_BUTTON, true, hovered);
        g.renderItem(icon, bx + 1, by + 1);
        if (hovered) {
            tooltip.set(Component.translatable(key));
        }
        // Every drawn button is recorded, whether hovered or not, so it can be hit-tested on the
        // next click.
        actions.add(new Action(bx, by, run, buttonId));
    }

    private void send(final ConnectionEventType type, final int otherColony) {
        final IColonyView colony = colony();
        // The event carries this colony's id and name as the sender; otherColony names the colony
        // it is aimed at.
        new TriggerConnectionEventMessage(colony,
                new ConnectionEvent(colony.getID(), colony.getName(), type), otherColony).sendToServer();
    }

    @Override
    boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // Scroll areas get the click first, for any mouse button, before button hit-testing.
        if (colonies.mouseClicked(mouseX, mouseY) || events.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        // Only the left button (0) activates icon buttons.
        if (button != 0) {
            return false;
        }
        // Positions come from the last render. The pointer must also be over the rows of one of
        // the two lists. The first matching button plays the click sound, notifies the screen with
        // its id and then sends its event.
        for (final Action action : actions) {
            if (Gui.inside(mouseX, mouseY, action.bx(), action.by(), ICON_BUTTON, ICON_BUTTON)
                    && (colonies.overRows(mouseX, mouseY) || events.overRows(mouseX, mouseY))) {
                Gui.clickSound();
                screen.trigger(action.buttonId());
                action.run().run();
                return true;
            }
        }
        return false;
    }

    @Override
    boolean mouseDragged(final double mouseX, final double mouseY) {
        // The operator short-circuits, so the event list is dragged only if the colony list did
        // not take the drag.
        return colonies.mouseDragged(mouseY) || events.mouseDragged(mouseY);
    }

    @Override
    void mouseReleased() {
        // Both areas are released unconditionally, since either one may have been dragging.
        colonies.mouseReleased();
        events.mouseReleased();
    }

    @Override
    boolean mouseScrolled(final double mouseX, final double mouseY, final double delta) {
        // The colony list gets the first chance to consume the scroll; the event list scrolls only
        // if it declined.
        return colonies.mouseScrolled(mouseX, mouseY, delta) || events.mouseScrolled(mouseX, mouseY, delta);
    }
}
