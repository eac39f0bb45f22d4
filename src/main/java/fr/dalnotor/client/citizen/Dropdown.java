/*
 * Runs an open popup list for a control owned by its screen. open copies the entries, shows at
 * most 9 rows, places the list below or above the anchor and scrolls so the selected entry sits
 * near the middle. render draws it at a raised depth. While open, mouseClicked, mouseScrolled and
 * keyPressed take their input, and the pick callback fires only for a row other than the selected
 * one.
 */
package fr.dalnotor.client.citizen;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/// A popup list: the closed control lives in its screen, this draws the open list over the
/// rest of it.
public final class Dropdown {
    /// The height of one row.
    private static final int ROW = 13;
    /// The rows shown at once; more entries scroll.
    private static final int MAX_ROWS = 9;

    private static final int BORDER = 0xFF000000;
    private static final int FRAME = 0xFFA0A0A0;

    /// A row's text, and the colour of the swatch drawn before it, 0 for none.
    public record Entry(Component text, int swatch) {
        public Entry(final Component text) {
            this(text, 0);
        }
    }

    private List<Entry> entries = List.of();
    /**
     * The selected index is drawn in yellow, and picking it again does not call onPick.
     */
    private int selected;
    private IntConsumer onPick;

    private boolean open;
    private int x;
    private int y;
    private int width;
    private int rows;
    /**
     * first is the index of the entry in the top visible row.
     */
    private int first;

    /// Opens below the anchor, or above it when the screen has no room below.
    public void open(final int anchorX, final int anchorY, final int anchorWidth, final int anchorHeight,
        final List<Entry> entries, final int selected, final IntConsumer onPick, final int screenHeight) {
        // An empty list leaves the dropdown closed and its previous state untouched.
        if (entries.isEmpty()) {
            return;
        }
        this.entries = List.copyOf(entries);
        this.selected = selected;
        this.onPick = onPick;
        this.rows = Math.min(MAX_ROWS, entries.size());
        this.width = anchorWidth;
        this.x = anchorX;
        final int h = this.height();
        // For example, anchorY 100, anchorHeight 20 and 9 rows (h = 121) open below at y = 119,
        // overlapping the anchor's bottom edge by one pixel, when 241 <= screenHeight - 2.
        // Otherwise the list opens above at max(2, 100 - 121 + 1) = 2.
        this.y = anchorY + anchorHeight + h <= screenHeight - 2
            ? anchorY + anchorHeight - 1 : Math.max(2, anchorY - h + 1);
        // first centres the selection and is clamped so no empty rows show: with 20 entries and 9
        // rows, selected 18 gives min(14, 11) = 11, and selected 2 gives max(0, -2) = 0.
        this.first = Math.max(0, Math.min(selected - this.rows / 2, entries.size() - this.rows));
        this.open = true;
        Gui.clickSound();
    }

    public boolean isOpen() {
        return this.open;
    }

    public void close() {
        this.open = false;
    }

    private int height() {
        // The 4 extra pixels are the two-pixel border above and below the rows.
        return this.rows * ROW + 4;
    }

    private boolean scrolls() {
        return this.entries.size() > this.rows;
    }

    public boolean isOver(final double mouseX, final double mouseY) {
        return this.open && Gui.inside(mouseX, mouseY, this.x, this.y, this.width, this.height());
    }

    private int rowAt(final double mouseX, final double mouseY) {
        // The hit area leaves out the border, so a click on the border matches no row.
        if (!Gui.inside(mouseX, mouseY, this.x + 2, this.y + 2, this.width - 4, this.rows * ROW)) {
            return -1;
        }
        final int index = this.first + (int) ((mouseY - this.y - 2) / ROW);
        return index < this.entries.size() ? index : -1;
    }

    /// Drawn raised in Z, in front of the screen's widgets.
    public void render(final GuiGraphics g, final Font font, final int mouseX, final int mouseY) {
        if (!this.open) {
            return;
        }
        final int h = this.height();
        g.pose().pushPose();
        // Moving 400 along Z draws the list in front of widgets rendered earlier.
        g.pose().translate(0.0F, 0.0F, 400.0F);
        g.fill(this.x, this.y, this.x + this.width, this.y + h, BORDER);
        g.fill(this.x + 1, this.y + 1, this.x + this.width - 1, this.y + h - 1, FRAME);
        g.fill(this.x + 2, this.y + 2, this.x + this.width - 2, this.y + h - 2, 0xFF404040);

        final int hovered = this.rowAt(mouseX, mouseY);
        // Text stops 8 pixels from the right edge when the scrollbar is shown and 5 pixels
        // otherwise.
        final int textRight = this.x + this.width - (this.scrolls() ? 8 : 5);
        for (int r = 0; r < this.rows; r++) {
            final int index = this.first + r;
            final int rowY = this.y + 2 + r * ROW;
            if (index == hovered) {
                g.fill(this.x + 2, rowY, this.x + this.width - 2, rowY + ROW, 0x28FFFFFF);
            }
            final Entry entry = this.entries.get(index);
            int tx = this.x + 5;
            // A swatch of 0 means none, so the text starts at the left padding; otherwise it is
            // shifted 13 pixels past the swatch box.
            if (entry.swatch() != 0) {
                g.fill(tx, rowY + 2, tx + 9, rowY + 11, BORDER);
                g.fill(tx + 1, rowY + 3, tx + 8, rowY + 10, entry.swatch());
                tx += 13;
            }
            final int colour = index == this.selected ? 0xFFFFFF55 : 0xFFFFFFFF;
            g.drawString(font, Gui.fit(font, entry.text(), textRight - tx), tx, rowY + 3, colour, true);
        }

        if (this.scrolls()) {
            final int track = this.rows * ROW - 2;
            // Thumb size is proportional to the visible share, at least 8 pixels: 9 rows of 20
            // entries give track 115 and thumb 115 * 9 / 20 = 51. At first = 11 the offset is (115
            // - 51) * 11 / 11 = 64, the bottom of the track.
            final int thumb = Math.max(8, track * this.rows / this.entries.size());
            final int offset = (track - thumb) * this.first / (this.entries.size() - this.rows);
            g.fill(this.x + this.width - 5, this.y + 3 + offset, this.x + this.width - 3, this.y + 3 + offset + thumb, FRAME);
        }
        g.pose().popPose();
    }

    /// A left click on a row picks it; a click outside the list closes it.
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        if (!this.open) {
            return false;
        }
        // Other buttons never pick a row. A click on the border keeps the list open, a click
        // outside closes it, and every click while open is consumed so widgets behind never
        // receive it.
        final int index = button == 0 ? this.rowAt(mouseX, mouseY) : -1;
        if (index >= 0) {
            this.open = false;
            Gui.clickSound();
            if (index != this.selected) {
                this.onPick.accept(index);
            }
            return true;
        }
        if (!this.isOver(mouseX, mouseY)) {
            this.open = false;
        }
        return true;
    }

    public boolean mouseScrolled(final double mouseX, final double mouseY, final double delta) {
        if (!this.open) {
            return false;
        }
        if (this.scrolls()) {
            // Each scroll event moves one row whatever its size, clamped between 0 and entries -
            // rows.
            this.first = Math.max(0, Math.min(this.entries.size() - this.rows, this.first - (int) Math.signum(delta)));
        }
        return true;
    }

    /// Escape closes the list alone, not the screen behind.
    public boolean keyPressed(final int key) {
        // 256 is GLFW's Escape key code.
        if (this.open && key == 256) {
            this.open = false;
            return true;
        }
        return false;
    }
}
