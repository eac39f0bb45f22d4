package fr.dalnotor.client.citizen;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Vertical scrolling for the HUD's item lists. A scrollable list brings its own scroll state, its
 * own bar, and the clipping that keeps scrolled-off rows from drawing over other panel content.
 *
 * <p>Geometry ({@code set}, {@code mouse*}) is framework-free; the draw half ({@code begin},
 * {@code end}) wraps the frame, bar and scissor around the list.
 */
public final class ScrollArea {
    /**
     * Width of the bar strip on the right; the frame and rows get the rest.
     */
    private static final int BAR_WIDTH = 14;

    /**
     * step is 12 until set() supplies one.
     */
    private int x, y, width, height, contentHeight, step = 12;
    private double scroll;
    private boolean dragging;

    /** Position the viewport; the scroll offset re-clamps against the new content height. */
    public void set(int x, int y, int width, int height, int contentHeight, int step) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.contentHeight = contentHeight;
        this.step = step;
        clamp();
    }

    /** X where rows start (just inside the frame). */
    public int listX() { return x + 1; }

    /** Y of row 0 (just inside the frame), after scroll. */
    public int listY() { return y + 1 - (int) Math.round(scroll); }

    /** Space left for rows, between the frame and the bar. */
    public int listWidth() { return width - BAR_WIDTH - 2; }

    public int visibleTop() { return y + 1; }

    public int visibleBottom() { return y + height - 1; }

    /**
     * The 1 × 2 allows for the 1 px frame at top and bottom. For example, 120 px of content in a
     * 100 px viewport gives 120 − 98 = 22.
     */
    private int maxScroll() { return Math.max(0, contentHeight - (height - 1 * 2)); }

    private void clamp() {
        scroll = Math.max(0, Math.min(maxScroll(), scroll));
    }

    /** Draw the frame + bar and open the clip; pair with {@link #end}. */
    public void begin(GuiGraphics g) {
        Gui.inset(g, x, y, width - BAR_WIDTH, height);
        int max = maxScroll();
        // The thumb fraction runs from 0 to 1; with nothing to scroll it is 0 and the bar is drawn
        // inactive.
        Gui.scrollbar(g, x + width - BAR_WIDTH, y, height, max == 0 ? 0 : (float) (scroll / max), max > 0);
        // Clips to inside the frame and left of the bar.
        g.enableScissor(x + 1, y + 1, x + width - BAR_WIDTH - 1, y + height - 1);
    }

    public void end(GuiGraphics g) {
        g.disableScissor();
    }

    /** Over the rows between the frame and the bar. */
    public boolean overRows(double mx, double my) {
        return Gui.inside(mx, my, x + 1, y + 1,
                width - BAR_WIDTH - 1 * 2, height - 1 * 2);
    }

    /** Hover-fill a row at its true y; rows scrolled out of the viewport never hover. */
    public boolean hover(GuiGraphics g, double mx, double my, int listY, int rowHeight) {
        if (!overRows(mx, my) || !Gui.inside(mx, my, listX(), listY, listWidth(), rowHeight)) return false;
        g.fill(listX(), listY, listX() + listWidth(), listY + rowHeight, 0x28FFFFFF);
        return true;
    }

    public boolean contains(double mx, double my) {
        return Gui.inside(mx, my, x, y, width, height);
    }

    public boolean mouseScrolled(double mx, double my, double delta) {
        if (!contains(mx, my) || maxScroll() == 0) return false;
        // A positive delta scrolls toward the top; for example, one notch with step 24 moves one
        // 24 px row.
        scroll -= delta * step;
        clamp();
        return true;
    }

    /** Grabbing the bar jumps the thumb there and arms dragging. */
    public boolean mouseClicked(double mx, double my) {
        // The bar can only be grabbed while there is something to scroll.
        if (maxScroll() <= 0 || !Gui.inside(mx, my, x + width - BAR_WIDTH, y, BAR_WIDTH, height)) return false;
        dragging = true;
        drag(my);
        return true;
    }

    public boolean mouseDragged(double my) {
        if (!dragging) return false;
        drag(my);
        return true;
    }

    public void mouseReleased() {
        dragging = false;
    }

    private void drag(double my) {
        // the thumb is 15 pixels high; its centre follows the cursor
        double lo = y + 1 + 15 / 2.0;
        double span = height - 1 * 2 - 15;
        double ratio = (my - lo) / span;
        scroll = Math.max(0, Math.min(1, ratio)) * maxScroll();
    }
}
