package fr.dalnotor.client.hut;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Read-only item grid with slot cells, a scrollbar and a hover highlight. */
final class ItemGrid {
    /**
     * Cell size in pixels: each item is drawn at +1 inside its cell, so the 16-pixel icon leaves a
     * one-pixel rim.
     */
    static final int SLOT = 18;
    private static final int BAR = 14;

    private List<ItemStack> items = List.of();
    /** Amount of an item, to overlay a count: null = no count, no amount line in the tooltip. */
    @Nullable private ToIntFunction<ItemStack> counts;
    /** Extra tooltip lines after the amount: null = the plain item tooltip. */
    @Nullable private Function<ItemStack, List<Component>> extraLines;
    private int x;
    private int y;
    private int columns = 1;
    private int rows = 1;
    private int firstRow;
    private boolean dragging;

    void setItems(List<ItemStack> items) {
        this.items = items;
        // Keeps firstRow within [0, maxRow()] when the list shrinks. The scroll position is
        // otherwise kept.
        clamp();
    }

    void setCounts(@Nullable ToIntFunction<ItemStack> counts, @Nullable Function<ItemStack, List<Component>> extraLines) {
        this.counts = counts;
        this.extraLines = extraLines;
    }

    List<ItemStack> items() {
        return items;
    }

    void set(int x, int y, int columns, int rows) {
        this.x = x;
        this.y = y;
        this.columns = Math.max(1, columns);
        this.rows = Math.max(1, rows);
        // A smaller or larger view changes maxRow(), so the scroll is clamped again.
        clamp();
    }

    static int width(int columns) {
        // The cells, a 4-pixel gap, then the 14-pixel bar. For example, 9 columns give 9*18+4+14 =
        // 180.
        return columns * SLOT + 4 + BAR;
    }

    static int columnsFor(int width) {
        // The inverse of width(), rounding down and never below 1: columnsFor(180) = 9, and
        // columnsFor(197) is still 9.
        return Math.max(1, (width - 4 - BAR) / SLOT);
    }

    private int totalRows() {
        // Rounds up, so 10 items in 4 columns take 3 rows. An empty list takes 0 rows.
        return (items.size() + columns - 1) / columns;
    }

    private int maxRow() {
        // How far the first visible row can move. It is 0 whenever every row fits.
        return Math.max(0, totalRows() - rows);
    }

    private void clamp() {
        firstRow = Math.max(0, Math.min(firstRow, maxRow()));
    }

    /** Back to the first row. */
    void scrollToTop() {
        firstRow = 0;
    }

    /** Draws in each slot the item and its amount (framed if {@code highlighted} holds). */
    void render(GuiGraphics g, Font font, int mouseX, int mouseY, Tooltip tooltip, Predicate<ItemStack> highlighted) {
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int sx = x + column * SLOT;
                int sy = y + row * SLOT;
                Gui.slot(g, sx, sy);
                // Cells past the end of the list are drawn as empty slots.
                int index = (firstRow + row) * columns + column;
                if (index >= items.size()) {
                    continue;
                }
                ItemStack stack = items.get(index);
                if (highlighted.test(stack)) {
                    // Highlight frame around the slot's inside.
                    g.fill(sx + 1, sy + 1, sx + SLOT - 1, sy + SLOT - 1, 0xFF55FF55);
                    g.fill(sx + 2, sy + 2, sx + SLOT - 2, sy + SLOT - 2, 0xFF8B8B8B);
                }
                g.renderItem(stack, sx + 1, sy + 1);
                // Without a count function every item counts as 1, so no overlay is drawn. A count
                // of 0 does show "0".
                int count = counts == null ? 1 : counts.applyAsInt(stack);
                // At 1, no count overlay is drawn.
                if (count != 1) {
                    drawCount(g, font, stack, sx, sy, count);
                }
                if (Gui.inside(mouseX, mouseY, sx, sy, SLOT, SLOT)) {
                    Gui.slotHighlight(g, sx, sy);
                    if (counts == null) {
                        if (extraLines != null) {
                            tooltip.set(stack, extraLines.apply(stack));
                        } else {
                            tooltip.set(stack);
                        }
                    } else {
                        // The amount in the tooltip too, grouped.
                        List<Component> lines = new ArrayList<>();
                        lines.add(Component.translatable("dalnotor.hut.amount", grouped(count))
                            .withStyle(ChatFormatting.GRAY));
                        if (extraLines != null) {
                            lines.addAll(extraLines.apply(stack));
                        }
                        tooltip.set(stack, lines);
                    }
                }
            }
        }
        int max = maxRow();
        // Guards the division when everything fits. The bar is then drawn at the top and inactive.
        Gui.scrollbar(g, x + columns * SLOT + 4, y, rows * SLOT, max == 0 ? 0F : (float) firstRow / max, max > 0);
    }

    /** The amount in the slot: the item's own count up to 99, then a 50% "98k" overlay. */
    private static void drawCount(GuiGraphics g, Font font, ItemStack stack, int sx, int sy, int count) {
        if (count < 100) {
            g.renderItemDecorations(font, stack, sx + 1, sy + 1, Integer.toString(count));
            return;
        }
        // An empty text still draws the other decorations but no count. The compact text is drawn
        // over them instead.
        g.renderItemDecorations(font, stack, sx + 1, sy + 1, "");
        String text = compact(count);
        g.pose().pushPose();
        // Raises the text above the rendered item.
        g.pose().translate(0, 0, 200);
        g.pose().scale(0.5F, 0.5F, 1);
        // Coordinates are doubled because of the 0.5 scale. The text is right-aligned on the
        // slot's inner bottom-right corner.
        g.drawString(font, text, (sx + 17) * 2 - font.width(text), (sy + 17) * 2 - 7, 0xFFFFFFFF, true);
        g.pose().popPose();
    }

    /** Every digit, grouped by spaces: 250 708. */
    static String grouped(long count) {
        // Locale.ROOT groups with commas, which become spaces: 250708 gives "250,708", then "250
        // 708".
        return String.format(Locale.ROOT, "%,d", count).replace(',', ' ');
    }

    /** "525", then "1.5k" to "9.9k", then "10k" to "999k", then "1.2M". */
    static String compact(int count) {
        if (count < 1_000) {
            return Integer.toString(count);
        }
        if (count < 10_000) {
            // Rounded to one decimal, with ".0" dropped. 1500 gives "1.5k", 2000 gives "2k", and
            // 9960 rounds to "10k".
            return String.format(Locale.ROOT, "%.1fk", count / 1000.0).replace(".0k", "k");
        }
        if (count < 1_000_000) {
            // Truncates: 98765 gives "98k".
            return count / 1000 + "k";
        }
        // 1_200_000 gives "1.2M", and 2_000_000 gives "2M".
        return String.format(Locale.ROOT, "%.1fM", count / 1_000_000.0).replace(".0M", "M");
    }

    /** Position of the item {@code index}, or null if it is scrolled out of view. */
    @Nullable
    int[] slotPos(int index) {
        // The row relative to the view. It is negative above it and at least rows below it.
        int row = index / columns - firstRow;
        return row >= 0 && row < rows ? new int[]{x + (index % columns) * SLOT, y + row * SLOT} : null;
    }

    /** The item under the cursor, or null. */
    @Nullable
    ItemStack itemAt(double mouseX, double mouseY) {
        if (!Gui.inside(mouseX, mouseY, x, y, columns * SLOT, rows * SLOT)) {
            return null;
        }
        // Non-negative after the inside check, so the cast truncates like a floor.
        int column = (int) ((mouseX - x) / SLOT);
        int row = (int) ((mouseY - y) / SLOT);
        int index = (firstRow + row) * columns + column;
        return index < items.size() ? items.get(index) : null;
    }

    private boolean overBar(double mouseX, double mouseY) {
        return Gui.inside(mouseX, mouseY, x + columns * SLOT + 4, y, BAR, rows * SLOT);
    }

    /** {@code true} if the click was taken by the scrollbar (which is not a child widget). */
    boolean mouseClicked(double mouseX, double mouseY) {
        // The bar only takes clicks when there is something to scroll.
        if (maxRow() > 0 && overBar(mouseX, mouseY)) {
            dragging = true;
            drag(mouseY);
            return true;
        }
        return false;
    }

    /** {@code true} if the drag was taken by the scrollbar. */
    boolean mouseDragged(double mouseY) {
        if (dragging) {
            drag(mouseY);
            return true;
        }
        return false;
    }

    void mouseReleased() {
        dragging = false;
    }

    /** {@code true} if the wheel was taken by the grid. */
    boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // The wheel works over the cells and the bar. signum moves exactly one row per event
        // whatever the delta size, and a positive delta moves toward the top.
        if (Gui.inside(mouseX, mouseY, x, y, columns * SLOT + 4 + BAR, rows * SLOT) && maxRow() != 0) {
            firstRow -= (int) Math.signum(delta);
            clamp();
            return true;
        }
        return false;
    }

    /** Place the drawer itself under the mouse (clamped to the ends of the rail). */
    private void drag(double mouseY) {
        // The rail height minus its 2-pixel border and the 15-pixel drawer. With 4 rows that is
        // 72-17 = 55.
        double travel = rows * SLOT - 2 - 15;
        // Subtracting half the drawer (7.5) makes the drawer's centre follow the cursor.
        double progress = (mouseY - y - 1 - 7.5) / travel;
        firstRow = (int) Math.round(Math.max(0, Math.min(1, progress)) * maxRow());
    }
}
