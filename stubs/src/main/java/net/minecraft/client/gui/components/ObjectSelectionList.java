// Stand-in for net.minecraft.client.gui.components.ObjectSelectionList (Minecraft): a scrolling
// column of rows itemHeight high, rowWidth wide and centred; a click goes to the row under the
// mouse, the wheel scrolls, one row is the selection (outlined when drawn).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private E selected;
    private double scrollAmount;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    public int getRowWidth() { return 220; }
    public int getRowLeft() { return getX() + getWidth() / 2 - getRowWidth() / 2; }
    public List<E> children() { return entries; }
    public E getSelected() { return selected; }
    public void setSelected(E entry) { selected = entry; }

    protected void clearEntries() {
        entries.clear();
        selected = null;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    private int rowTop(int index) { return getY() + index * itemHeight - (int) scrollAmount; }
    public int getMaxScroll() { return Math.max(0, entries.size() * itemHeight - getHeight()); }
    public void setScrollAmount(double amount) { scrollAmount = Math.clamp(amount, 0, getMaxScroll()); }
    protected void clampScrollAmount() { setScrollAmount(scrollAmount); }
    protected void centerScrollOn(E entry) { setScrollAmount(entries.indexOf(entry) * itemHeight + itemHeight / 2.0 - getHeight() / 2.0); }

    protected void ensureVisible(E entry) {
        int top = rowTop(entries.indexOf(entry));
        if (top < getY()) setScrollAmount(scrollAmount - (getY() - top));
        if (top + itemHeight > getBottom()) setScrollAmount(scrollAmount + top + itemHeight - getBottom());
    }

    public void updateSizeAndPosition(int width, int height, int y) {
        setSize(width, height);
        setY(y);
        clampScrollAmount();
    }

    private E entryAt(double mouseX, double mouseY) {
        int index = (int) Math.floor((mouseY - getY() + scrollAmount) / itemHeight);
        boolean inRow = mouseX >= getRowLeft() && mouseX < getRowLeft() + getRowWidth();
        return inRow && isMouseOver(mouseX, mouseY) && index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        E entry = entryAt(mouseX, mouseY);
        // An accepted click does not select the entry here; Minecraft's list focuses and selects
        // it, and also handles scrollbar drags.
        return entry != null && entry.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        setScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        E hovered = entryAt(mouseX, mouseY);
        for (int i = 0; i < entries.size(); i++) {
            int top = rowTop(i);
            if (top + itemHeight <= getY() || top >= getBottom()) continue;
            // The outline is always white here; Minecraft draws a filled frame that is white only
            // while the list is focused.
            if (entries.get(i) == selected) graphics.renderOutline(getRowLeft() - 2, top - 2, getRowWidth() + 4, itemHeight, 0xFFFFFFFF);
            entries.get(i).render(graphics, i, top, getRowLeft(), getRowWidth(), itemHeight - 4, mouseX, mouseY, entries.get(i) == hovered, partialTick);
        }
    }

    public static abstract class Entry<E extends ObjectSelectionList.Entry<E>> {
        public abstract void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick);
        public boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
        public abstract Component getNarration();
    }
}
