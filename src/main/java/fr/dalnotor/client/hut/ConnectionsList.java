/*
 * Builds a flat row list from the colony's direct and indirect connection maps, with each section
 * headed by a title and followed by its connections or a placeholder line, and draws it inside a
 * ScrollArea. layout must run before render and mouseClicked, because both read the stored bounds,
 * while refresh can be called at any time to replace the rows. render and mouseClicked walk the
 * rows with the same heights and button geometry, so a click lands on the button that was drawn
 * there. Travel takes two clicks: the first stores the connection id in armed, and a second click
 * on the same button sends a TeleportToColonyMessage and runs the close callback.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.connections.ColonyConnection;
import com.minecolonies.api.colony.connections.DiplomacyStatus;
import com.minecolonies.api.colony.connections.IColonyConnectionManager;
import com.minecolonies.api.util.BlockPosUtil;
import com.minecolonies.api.util.InventoryUtils;
import com.minecolonies.core.network.messages.server.colony.TeleportToColonyMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * The worker-hut Connections list: direct and indirect colony connections, each a row
 * in a {@link ScrollArea} with a diplomacy icon, the name over the distance and
 * diplomacy status, and a two-step Travel button. In external mode travelling costs
 * gold nuggets depending on the distance to the hut.
 */
public final class ConnectionsList {

    /** Colony row height: name above, distance and diplomacy below. */
    private static final int ROW = 26;

    /**
     * Height of header rows and of the "none" placeholder rows, since rowHeight gives it to every
     * row without a colony.
     */
    private static final int TITLE_ROW = 14;

    private static final int BUTTON_WIDTH = 60;

    private static final int BUTTON_HEIGHT = 18;

    /**
     * One gold nugget per full 125 blocks, rounded down by integer division: 380 blocks costs 3,
     * and anything under 125 costs nothing.
     */
    private static final int BLOCKS_PER_NUGGET = 125;

    /** One list entry: a section header, a connected colony, or neither for a "none" line. */
    private record Row(@Nullable Component title, @Nullable ColonyConnection colony) {}

    private final IBuildingView building;
    private final boolean external;
    private final ScrollArea list = new ScrollArea();
    private final Font font = Minecraft.getInstance().font;

    /**
     * Immutable snapshot, replaced as a whole by refresh and read by render and mouseClicked.
     */
    private List<Row> rows = List.of();
    /**
     * Id of the connection whose Travel button is waiting for its confirming click, or -1 when
     * none is waiting; refresh leaves it unchanged.
     */
    private int armed = -1;
    /**
     * Bounds given by layout; they stay zero until layout is first called.
     */
    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * external switches on the nugget cost, and refresh runs here so the rows exist before the
     * first render.
     */
    public ConnectionsList(final IBuildingView building, final boolean external) {
        this.building = building;
        this.external = external;
        refresh();
    }

    /** Rebuilds the rows from the colony's current connection lists. */
    public void refresh() {
        final List<Row> out = new ArrayList<>();
        // With no colony view the rows stay empty, so render draws no headers and shows only the
        // no-connections notice.
        final IColonyView colony = building.getColony();
        if (colony != null) {
            final IColonyConnectionManager manager = colony.getConnectionManager();
            section(out, "com.minecolonies.core.gui.colonylist.direct.desc",
                manager.getDirectlyConnectedColonies().values());
            section(out, "com.minecolonies.core.gui.colonylist.indirect.desc",
                manager.getIndirectlyConnectedColonies().values());
        }
        // Copied so the stored rows cannot change while render or mouseClicked iterates them.
        rows = List.copyOf(out);
    }

    /**
     * Adds a header row, then one row per connection in the collection's iteration order, then a
     * placeholder row when the collection is empty.
     */
    private static void section(
        final List<Row> out, final String title, final Collection<ColonyConnection> colonies) {
        out.add(new Row(Component.translatable(title), null));
        for (final ColonyConnection connection : colonies) {
            out.add(new Row(null, connection));
        }
        // Empty section: a "none" line under the header.
        if (colonies.isEmpty()) {
            out.add(new Row(null, null));
        }
    }

    public void layout(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Headers and placeholders share the short height, and connection rows use the two-line
     * height.
     */
    private int rowHeight(final Row row) {
        return row.colony() == null ? TITLE_ROW : ROW;
    }

    /** Gold nuggets this teleport costs for a row colony (0 unless external). */
    private int cost(final ColonyConnection connection) {
        // The cast applies to the distance before the division, so a double distance of 380.9
        // becomes 380 and then 380 / 125 = 3; the distance is measured from the hut's own
        // position.
        return external
            ? (int) BlockPosUtil.dist(connection.pos, building.getPosition()) / BLOCKS_PER_NUGGET : 0;
    }

    /**
     * Counts gold nuggets across the local player's whole inventory through an item-handler
     * wrapper, and gives 0 when no player exists; it recounts on every call, so every frame and
     * every click.
     */
    private static int nuggets() {
        final LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? 0
            : InventoryUtils.getItemCountInItemHandler(
                new InvWrapper(player.getInventory()), Items.GOLD_NUGGET);
    }

    /**
     * The reason the travel button is off for a row, or null when it works: not allied
     * or no known position, or in external mode not enough gold nuggets.
     */
    @Nullable
    private Component blocked(final ColonyConnection connection) {
        // A position equal to BlockPos.ZERO counts as unknown, so travel is refused even for an
        // ally.
        if (connection.diplomacyStatus != DiplomacyStatus.ALLIES
            || BlockPos.ZERO.equals(connection.pos)) {
            return Component.translatable("com.minecolonies.core.gui.colonylist.travel.tooltip");
        }
        // Compared against the full cost, so with exactly enough nuggets travel stays enabled.
        if (external && nuggets() < cost(connection)) {
            return Component.translatable("com.ldtteam.gatehouse.travel.cost");
        }
        return null;
    }

    /** Allies an emerald, neutral a white banner, hostile an iron sword. */
    private static ItemStack diplomacyIcon(final DiplomacyStatus status) {
        // One item per diplomacy status, drawn at the left of each connection row.
        return new ItemStack(switch (status) {
            case ALLIES -> Items.EMERALD;
            case NEUTRAL -> Items.WHITE_BANNER;
            case HOSTILE -> Items.IRON_SWORD;
        });
    }

    public void render(
        final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip) {
        // The summed heights of all rows form the content height given to the scroll area.
        int total = 0;
        for (final Row row : rows) {
            total += rowHeight(row);
        }
        list.set(x, y, width, height, total, ROW);
        list.begin(g);

        int rowY = list.listY();
        boolean any = false;
        for (int i = 0; i < rows.size(); i++) {
            final Row row = rows.get(i);
            final int h = rowHeight(row);
            // Rows entirely outside the visible band are not drawn but still advance rowY, and
            // they still count toward any, so connections scrolled out of view keep the
            // no-connections notice hidden.
            if (rowY + h < list.visibleTop() || rowY > list.visibleBottom()) {
                rowY += h;
                any |= row.colony() != null;
                continue;
            }
            if (row.title() != null) {
                // Header text is trimmed to the list width minus 8 and drawn 4 px in from the
                // left.
                g.drawString(font, Gui.fit(font, row.title(), list.listWidth() - 8),
                    list.listX() + 4, rowY + 4, 0xFFAAAAAA, true);
                rowY += h;
                continue;
            }
            if (row.colony() == null) {
                // The placeholder is indented 12 px so it sits under its header.
                g.drawString(font, Component.translatable("dalnotor.hut.connections.none"),
                    list.listX() + 12, rowY + 3, 0xFFAAAAAA, true);
                rowY += h;
                continue;
            }
            any = true;
            final ColonyConnection connection = row.colony();
            // The hover result is used only for the full-name tooltip further down.
            final boolean hovered = list.hover(g, mouseX, mouseY, rowY, h);

            // The diplomacy status item beside the name.
            g.renderItem(diplomacyIcon(connection.diplomacyStatus), list.listX() + 3, rowY + 5);

            final int textX = list.listX() + 24;
            // The button is right-aligned 4 px from the list edge, and the text stops 6 px before
            // it: with listX 0 and listWidth 200, buttonX is 136, textX is 24 and textWidth is
            // 106.
            final int buttonX = list.listX() + list.listWidth() - 4 - BUTTON_WIDTH;
            final int textWidth = buttonX - 6 - textX;
            g.drawString(font,
                Gui.fit(font, Component.literal(connection.name), textWidth), textX, rowY + 3,
                0xFFFFFFFF, true);

            // Distance from the colony center first, diplomacy appended.
            final int distance =
                (int) BlockPosUtil.dist(connection.pos, building.getColony().getCenter());
            final Component detail =
                Component.translatable("com.minecolonies.coremod.dist.blocks", distance)
                    .append(" - ").append(Component.translatable(connection.diplomacyStatus.translationKey()));
            g.drawString(font, Gui.fit(font, detail, textWidth),
                textX, rowY + 14, 0xFFAAAAAA, true);

            // The travel button centered vertically in the row; its tooltip tells why travel
            // is off, or the cost and the two-step confirm.
            final Component why = blocked(connection);
            // Centred vertically: (26 - 18) / 2 puts the button 4 px below the row top.
            final int by = rowY + (h - BUTTON_HEIGHT) / 2;
            final boolean overButton =
                Gui.inside(mouseX, mouseY, buttonX, by, BUTTON_WIDTH, BUTTON_HEIGHT);
            // The label becomes the confirm text while this connection is armed.
            final Component label = Component.translatable(armed == connection.id
                ? "dalnotor.hut.connections.confirm"
                : "com.minecolonies.core.gui.colonylist.travel");
            // Drawn active only when nothing blocks travel, and highlighted only when it is both
            // active and under the mouse.
            Gui.textButton(g, font, buttonX, by, BUTTON_WIDTH, BUTTON_HEIGHT, label.getString(),
                why == null, overButton && why == null);
            // The button tooltip takes priority over the name tooltip and lists the question, then
            // the cost and nugget count in external mode, then either the red reason or the yellow
            // click hint.
            if (overButton) {
                final List<Component> lines = new ArrayList<>();
                lines.add(Component.translatable(
                    "com.minecolonies.core.gui.colonylist.travel.really", connection.name));
                if (external) {
                    lines.add(Component.translatable("dalnotor.hut.connections.cost",
                        cost(connection), nuggets()).withStyle(ChatFormatting.GOLD));
                }
                if (why != null) {
                    lines.add(why.copy().withStyle(ChatFormatting.RED));
                } else {
                    lines.add(Component.translatable(armed == connection.id
                            ? "dalnotor.hut.connections.click_again"
                            : "dalnotor.hut.connections.click")
                        .withStyle(ChatFormatting.YELLOW));
                }
                tooltip.set(lines);
            } else if (hovered
                && Gui.isCut(font, Component.literal(connection.name), textWidth)) {
                // The full name is shown only when the row is hovered and the name was trimmed to
                // fit.
                tooltip.set(Component.literal(connection.name));
            }
            rowY += h;
        }
        list.end(g);

        // The notice starts 40 px (two header heights plus 12) below the visible top, and each
        // wrapped line is 10 px apart.
        if (!any) {
            // No connections at all: a wrapped notice under both section headers.
            int ty = list.visibleTop() + TITLE_ROW * 2 + 12;
            for (final FormattedCharSequence line : font.split(
                Component.translatable("com.minecolonies.core.gui.connectioneventlist.noconnections"),
                list.listWidth() - 16)) {
                g.drawString(font, line, list.listX() + 8, ty, 0xFFAAAAAA, true);
                ty += 10;
            }
        }
    }

    public boolean mouseClicked(final double mouseX, final double mouseY, final Runnable close) {
        // The scroll area handles the click first; if it consumes it, no button is tested.
        if (list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        if (!list.overRows(mouseX, mouseY)) {
            // Clicks outside the row area return without clearing a pending confirm.
            return false;
        }
        // Rebuilds the same row offsets and button rectangles as render, so both must change
        // together.
        int rowY = list.listY();
        for (final Row row : rows) {
            final int h = rowHeight(row);
            if (row.colony() != null) {
                final int buttonX = list.listX() + list.listWidth() - 4 - BUTTON_WIDTH;
                final int by = rowY + (h - BUTTON_HEIGHT) / 2;
                if (Gui.inside(mouseX, mouseY, buttonX, by, BUTTON_WIDTH, BUTTON_HEIGHT)) {
                    final ColonyConnection connection = row.colony();
                    // A blocked button consumes the click and leaves any armed state as it is.
                    if (blocked(connection) != null) {
                        return true; // a blocked travel swallows the click
                    }
                    Gui.clickSound();
                    // A first click, or a click on a different connection's button, arms that
                    // connection and sends nothing.
                    if (armed != connection.id) {
                        armed = connection.id; // first click arms the confirm
                        return true;
                    }
                    // Dimension, target colony id and position, own colony id and the nugget cost.
                    final Minecraft minecraft = Minecraft.getInstance();
                    // The message is sent only when a client level exists, but the screen is
                    // closed either way.
                    if (minecraft.level != null) {
                        new TeleportToColonyMessage(minecraft.level.dimension(), connection.id,
                            connection.pos, building.getColony().getID(), cost(connection))
                            .sendToServer();
                    }
                    close.run();
                    return true;
                }
            }
            rowY += h;
        }
        // A click over the rows that misses every button clears the pending confirm.
        armed = -1; // a click off any button disarms a pending confirm
        return false;
    }

    public boolean mouseDragged(final double mouseY) {
        return list.mouseDragged(mouseY);
    }

    public void mouseReleased() {
        list.mouseReleased();
    }

    public boolean mouseScrolled(
        final double mouseX, final double mouseY, final double delta) {
        return list.mouseScrolled(mouseX, mouseY, delta);
    }
}
