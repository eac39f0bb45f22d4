package fr.dalnotor.client.citizen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The deferred tooltip of the citizen sheet.
 *
 * <p>Hovering widgets only record what to show ({@link #set}) ; the tooltip is
 * drawn later by {@link #render}.
 */
public final class Tooltip {

    /** Pixels between the anchor and the tooltip box. */
    private static final int OFFSET = 12;
    /** Pixels from the tooltip box to the hovered row, so the row stays visible. */
    private static final int BORDER = 4;

    /**
     * set() maps a null stack to EMPTY, so this field is never null.
     */
    private ItemStack stack = ItemStack.EMPTY;
    private List<Component> extra = List.of();
    private List<Component> lines = List.of();

    /**
     * Place the lines next to the hovered row rather than the cursor : the tooltip
     * box is drawn {@link #BORDER} pixels below the row, or above it when the
     * lines would run off screen, so the row stays fully visible.
     */
    private boolean around;
    private int aroundX;
    private int rowTop;
    private int rowBottom;

    public void clear() {
        stack = ItemStack.EMPTY;
        extra = List.of();
        lines = List.of();
        around = false;
    }

    /** An item tooltip. */
    public void set(final ItemStack stack) {
        // Clearing first keeps lines, extra lines and row anchoring from a previous set() from
        // leaking into the new tooltip.
        clear();
        this.stack = stack == null ? ItemStack.EMPTY : stack;
    }

    /** An item tooltip with lines appended under the standard content. */
    public void set(final ItemStack stack, final List<Component> extra) {
        set(stack);
        // Assigned after set(stack), because set(stack) resets extra.
        this.extra = extra;
    }

    /** A single plain line. */
    public void set(final Component line) {
        set(List.of(line));
    }

    /** Plain lines. */
    public void set(final List<Component> lines) {
        clear();
        this.lines = lines;
    }

    /**
     * Plain lines anchored next to a hovered row rather than the cursor
     * ({@code [top, bottom]} is the row's vertical span, in GUI pixels) — see
     * {@link #around}.
     */
    public void setAround(final List<Component> lines, final int x, final int top, final int bottom) {
        set(lines);
        // These fields are set after set(lines), because set(lines) resets around to false.
        this.around = true;
        this.aroundX = x;
        this.rowTop = top;
        this.rowBottom = bottom;
    }

    /**
     * Extra lines alone count as empty, since they are only drawn together with a stack.
     */
    public boolean isEmpty() {
        return stack.isEmpty() && lines.isEmpty();
    }

    public void render(final GuiGraphics g, final Font font, final int mouseX, final int mouseY) {
        // The vanilla item lines are copied before the extra lines are appended, and the item's
        // tooltip image is kept.
        if (!stack.isEmpty() && !extra.isEmpty()) {
            final List<Component> all = new ArrayList<>(Screen.getTooltipFromItem(Minecraft.getInstance(), stack));
            all.addAll(extra);
            g.renderTooltip(font, all, stack.getTooltipImage(), stack, mouseX, mouseY);
        } else if (!stack.isEmpty()) {
            g.renderTooltip(font, stack, mouseX, mouseY);
        } else if (!lines.isEmpty() && around) {
            /* the tooltip renderer draws OFFSET pixels above the given y, so add it
             * back : the box goes BORDER pixels below the row, or above the row
             * when it would run off the bottom of the screen */
            final int height = lines.size() * 10 - 2 + (lines.size() > 1 ? 2 : 0);
            // The estimated box height is 10 pixels per line minus 2, plus 2 more when there is
            // more than one line. For example, 3 lines give 30.
            var y = rowBottom + 1 + BORDER + OFFSET;
            // For example, with rowBottom 200, height 30 and a GUI height of 240, y is 217 and the
            // box bottom plus BORDER is 239, so the box stays below the row.
            if (y - OFFSET + height + BORDER > g.guiHeight()) {
                y = rowTop - 1 - BORDER - height + OFFSET;
            }
            g.renderComponentTooltip(font, lines, aroundX, y);
        } else if (!lines.isEmpty()) {
            g.renderComponentTooltip(font, lines, mouseX, mouseY);
        }
    }
}
