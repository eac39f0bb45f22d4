/*
 * Shows a building module's minimum-stock lines and lets the player add or remove them by sending
 * server messages. One `adding` flag switches init, render and every input handler between the
 * stock list and an inline item picker. Opening or closing the picker changes that flag and asks
 * the screen to rebuild, which runs init again and recreates the widgets from the saved filter,
 * count and pick. The picker gathers its candidate items once, then re-filters and re-ranks them
 * after a short typing delay counted down in tick. A picked item plus a positive stack count
 * enable the confirm button.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildings.modules.IMinimumStockModuleView;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.util.ItemStackUtils;
import com.minecolonies.api.util.Tuple;
import com.minecolonies.core.network.messages.server.colony.building.AddMinimumStockToBuildingModuleMessage;
import com.minecolonies.core.network.messages.server.colony.building.RemoveMinimumStockFromBuildingModuleMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * The "Minimum stock" tab: the list shows the hut's stock lines; {@code [Add]} swaps to an inline
 * picker — a search over the offered items, plus the wanted stack count — that rebuilds this
 * tab when it confirms or cancels.
 */
final class StockTab extends HutTab {
    /**
     * Row height in pixels; render uses it to place rows and mouseClicked uses it to map a click
     * back to a row index.
     */
    private static final int ROW = 22;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Side length of the square remove button drawn at the right end of each row.
     */
    private static final int REMOVE = 14;

    /** Upper bound on the stack count that can be added. */
    private static final int MAX_STACKS = 1_000;

    private final IMinimumStockModuleView module;
    private final ScrollArea list = new ScrollArea();

    private final ItemGrid grid = new ItemGrid();

    /**
     * True while the picker is shown. The filter, count and pick fields outlive each rebuild, so
     * initPicker can restore them into fresh widgets.
     */
    private boolean adding;
    private String filter = "";
    private String count = "1";
    @Nullable
    private ItemStack picked;
    /**
     * Ticks left before the search is re-run; zero means no refresh is pending.
     */
    private int filterTimer;

    /** The picker's items: pooled once, re-ranked against the filter. */
    @Nullable
    private List<Entry> allItems;

    /**
     * Both widgets are recreated on each picker init. confirm stays null until the first one,
     * which is why updateConfirm and keyPressed check it.
     */
    private EditBox countBox;
    private Button confirm;

    StockTab(HutScreen screen, IMinimumStockModuleView module) {
        super(screen);
        this.module = module;
    }

    /**
     * name and id are lowercased with Locale.ROOT so matching ignores case. inInventory is fixed
     * when the entry is built and drives the ranking.
     */
    private record Entry(ItemStack stack, String name, String id, boolean inInventory) {}

    private List<Tuple<ItemStorage, Integer>> stock() {
        return module.getStock();
    }

    @Override
    protected void init() {
        // In picker mode the list widgets are skipped entirely.
        if (adding) {
            initPicker();
            return;
        }
        // Once the limit is reached the button says so and stays disabled.
        boolean full = module.hasReachedLimit();
        Component label = Component.translatable(full
            ? "com.minecolonies.coremod.gui.warehouse.limitreached"
            : "com.minecolonies.coremod.gui.warehouse.add");
        // At least 70 px wide, otherwise the label width plus 34 px for the icon and padding; a 50
        // px label gives 84.
        int w = Math.max(70, font.width(label) + 34);
        IconButton add = add(new IconButton(x + width - w, y, w, BUTTON_HEIGHT,
            new ItemStack(Items.ITEM_FRAME), label, b -> openPicker()));
        add.active = !full;
    }

    /** The inline picker: search (owning the leftover space), stack count, and the grid. */
    private void initPicker() {
        Component countLabel = Component.translatable("com.minecolonies.coremod.gui.scan.select.stack");
        int countWidth = 40;
        // The search box takes whatever the count box, its label and 20 px of gaps leave. With
        // width 300 and a 30 px label, that is 300 - 40 - 30 - 16 - 4 = 210.
        int searchWidth = width - countWidth - font.width(countLabel) - 16 - 4;
        EditBox search = add(new EditBox(font, x + 1, y + 1, searchWidth - 2, 18,
            Component.translatable("dalnotor.hut.search")));
        search.setHint(Component.translatable("dalnotor.hut.search").withStyle(ChatFormatting.DARK_GRAY));
        search.setMaxLength(50);
        // The saved text is restored before the responder is attached, so restoring it does not
        // start the refresh delay.
        search.setValue(filter);
        // Only a real change restarts the five-tick delay, so a burst of keystrokes causes a
        // single refresh in tick.
        search.setResponder(text -> {
            if (!text.equals(filter)) {
                filter = text;
                filterTimer = 5;
            }
        });

        countBox = add(new EditBox(font, x + width - countWidth + 1, y + 1, countWidth - 2, 18, countLabel));
        countBox.setMaxLength(4);
        // Digits only, empty allowed, at most four of them; so up to 9999, which stacks() then
        // caps at MAX_STACKS.
        countBox.setFilter(text -> text.matches("\\d*"));
        countBox.setValue(count);
        countBox.setResponder(text -> {
            count = text;
            updateConfirm();
        });

        // Cancel and Add share the bottom row; each is 80 px wide and they are separated by a 4 px
        // gap.
        int by = y + height - BUTTON_HEIGHT;
        add(Button.builder(Component.translatable("gui.cancel"), b -> closePicker())
            .bounds(x + width - 160 - 4, by, 80, BUTTON_HEIGHT).build());
        confirm = add(Button.builder(Component.translatable("com.minecolonies.coremod.gui.warehouse.add"),
                b -> confirm())
            .bounds(x + width - 80, by, 80, BUTTON_HEIGHT).build());
        // Run after confirm is assigned so the button reflects a pick and count kept from before
        // the rebuild.
        updateConfirm();

        screen.setFocused(search);
        // The grid is filled at once, without waiting for the refresh delay.
        refreshItems();
    }

    private void openPicker() {
        if (module.hasReachedLimit()) {
            return;
        }
        adding = true;
        // A fresh picker starts with no search, one stack, no pick and the grid scrolled up.
        filter = "";
        count = "1";
        picked = null;
        grid.scrollToTop();
        // The rebuild calls init, which now takes the picker branch.
        screen.rebuild();
    }

    private void closePicker() {
        adding = false;
        screen.rebuild();
    }

    private int stacks() {
        try {
            // Empty text counts as 0 and larger values are capped: "0042" gives 42 and "5000"
            // gives 1000. Text that fails to parse also gives 0.
            return count.isEmpty() ? 0 : Math.min(MAX_STACKS, Integer.parseInt(count));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void updateConfirm() {
        if (confirm != null) {
            confirm.active = picked != null && stacks() > 0;
        }
    }

    private void confirm() {
        // Repeats the button's enablement test, so the ENTER path and direct calls send nothing
        // without a pick and a positive count.
        if (picked == null || stacks() <= 0) {
            return;
        }
        new AddMinimumStockToBuildingModuleMessage(building(), picked, stacks()).sendToServer();
        closePicker();
    }

    private void remove(int index) {
        List<Tuple<ItemStorage, Integer>> stock = stock();
        // An out-of-range index is ignored rather than thrown.
        if (index < 0 || index >= stock.size()) {
            return;
        }
        // The row is taken out of the list getStock returned. The message carries its item stack
        // and the producer's runtime ID.
        Tuple<ItemStorage, Integer> entry = stock.remove(index);
        new RemoveMinimumStockFromBuildingModuleMessage(building(),
            entry.getA().getItemStack(), module.getProducer().getRuntimeID()).sendToServer();
    }

    @Override
    protected void tick() {
        // Counts down only while a refresh is pending, and refreshes exactly when the count
        // reaches zero.
        if (filterTimer > 0 && --filterTimer == 0) {
            refreshItems();
        }
    }

    /**
     * The items the picker offers, built once: everything ItemStackUtils lists for the player,
     * or every registered item when that list is empty.
     */
    private List<Entry> allItems() {
        // Built on first use and kept for the tab's lifetime; later inventory changes do not
        // update the entries or their owned flags.
        if (allItems == null) {
            List<ItemStack> pool = new ArrayList<>();
            if (mc.player != null) {
                pool.addAll(ItemStackUtils.allItemsPlusInventory(mc.player));
            }
            // Falls back to one stack of each registered item except air.
            if (pool.isEmpty()) {
                BuiltInRegistries.ITEM.forEach(item -> {
                    if (item != Items.AIR) {
                        pool.add(new ItemStack(item));
                    }
                });
            }
            List<Entry> entries = new ArrayList<>();
            for (ItemStack s : pool) {
                boolean owned = mc.player != null && mc.player.getInventory().contains(s);
                entries.add(new Entry(s,
                    s.getHoverName().getString().toLowerCase(Locale.ROOT),
                    s.getDescriptionId().toLowerCase(Locale.ROOT),
                    owned));
            }
            allItems = entries;
        }
        return allItems;
    }

    /**
     * Re-filter and re-rank: owned items first, then alphabetical — or, once text is typed,
     * by edit distance between the name and the search.
     */
    private void refreshItems() {
        // Lowercased and trimmed, so surrounding spaces never hide a match.
        String search = filter.toLowerCase(Locale.ROOT).trim();
        List<Entry> shown = new ArrayList<>();
        for (Entry e : allItems()) {
            // A substring match against either the display name or the description id.
            if (search.isEmpty() || e.name().contains(search) || e.id().contains(search)) {
                shown.add(e);
            }
        }
        // Booleans sort false first, so negating inInventory puts owned items ahead of the rest.
        Comparator<Entry> owned = Comparator.comparing(e -> !e.inInventory());
        // Within each group, names are sorted alphabetically, or by edit distance when a search is
        // typed. For "iron", "iron bars" (distance 5) comes before "iron ingot" (6). The list sort
        // is stable, so ties keep pool order.
        shown.sort(search.isEmpty()
            ? owned.thenComparing(Entry::name)
            : owned.thenComparingInt(e -> StringUtils.getLevenshteinDistance(e.name(), search)));
        // New results always start at the top of the grid.
        grid.setItems(shown.stream().map(Entry::stack).toList());
        grid.scrollToTop();
    }

    /** Localised stack-count text. */
    private Component stackText(int stacks) {
        return Component.translatable("dalnotor.hut.stock.stacks", stacks);
    }

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        if (adding) {
            renderPicker(g, mouseX, mouseY, tooltip);
            return;
        }
        List<Tuple<ItemStorage, Integer>> stock = stock();
        // The heading is kept 110 px short of the full width, leaving the right side for the add
        // button.
        heading(g, Component.translatable("dalnotor.hut.stock.count", stock.size()),
            x, y + 6, width - 110);

        List<FormattedCharSequence> hint = font.split(Component.translatable("dalnotor.hut.stock.hint"),
            width - 2);
        int ty = y + BUTTON_HEIGHT + 6;
        // At most two hint lines are drawn, 10 px apart, so the list's top edge moves only within
        // that bound.
        for (FormattedCharSequence line : hint.subList(0, Math.min(2, hint.size()))) {
            g.drawString(font, line, x + 1, ty, -11184811, false);
            ty += 10;
        }

        int top = ty + 4;
        // Content height is one ROW per stock line; the visible height is what remains below the
        // hint.
        list.set(x, top, width, y + height - top, stock.size() * ROW, ROW);
        list.begin(g);
        if (stock.isEmpty()) {
            g.drawString(font, Gui.fit(font,
                Component.translatable("com.minecolonies.coremod.gui.warehouse.stock.empty"), list.listWidth() - 8),
                list.listX() + 4, list.visibleTop() + 6, -5592406, true);
        }
        for (int i = 0; i < stock.size(); i++) {
            int rowY = list.listY() + i * ROW;
            // Rows lying wholly outside the visible band are not drawn.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            Tuple<ItemStorage, Integer> entry = stock.get(i);
            ItemStack stack = entry.getA().getItemStack();
            int stacks = entry.getB();
            boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            g.renderItem(stack, list.listX() + 3, rowY + 3);

            int removeX = list.listX() + list.listWidth() - REMOVE - 4;
            int removeY = rowY + 4;
            // Requiring the pointer over the rows area keeps a scrolled-off or clipped button from
            // showing hover.
            boolean overRemove = list.overRows(mouseX, mouseY)
                && Gui.inside(mouseX, mouseY, removeX, removeY, REMOVE, REMOVE);
            Gui.textButton(g, font, removeX, removeY, REMOVE, REMOVE, "✖", true, overRemove);

            // Amount first, then the name fills what is left — fitted, so a long name never
            // slides under its own amount.
            Component amount = stackText(stacks);
            // The amount is right-aligned 8 px left of the remove button.
            int amountX = removeX - 8 - font.width(amount);
            g.drawString(font, amount, amountX, rowY + 7, -171, true);
            // The name starts after the 16 px icon and its padding. It is fitted to the gap before
            // the amount.
            int textX = list.listX() + 3 + 16 + 5;
            g.drawString(font, Gui.fit(font, stack.getHoverName(), amountX - 8 - textX),
                textX, rowY + 7, -1, true);

            if (overRemove) {
                tooltip.set(Component.translatable("dalnotor.hut.stock.remove"));
            } else if (hovered) {
                List<Component> lines = new ArrayList<>();
                lines.add(stack.getHoverName());
                // Shows stacks and the item total: 4 stacks of an item whose max stack size is 64
                // gives 256.
                lines.add(Component.translatable("dalnotor.hut.stock.amount",
                        stacks, stacks * stack.getMaxStackSize())
                    .withStyle(ChatFormatting.GRAY));
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }
        list.end(g);
    }

    private void renderPicker(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        Component countLabel = Component.translatable("com.minecolonies.coremod.gui.scan.select.stack");
        // Right-aligned against the 40 px count box, with a 4 px gap.
        g.drawString(font, countLabel, x + width - 40 - 4 - font.width(countLabel), y + 6, -12566464, false);

        int top = y + BUTTON_HEIGHT + 6;
        int bottom = y + height - BUTTON_HEIGHT - 6;
        int columns = ItemGrid.columnsFor(width);
        // The grid is centred horizontally. Its row count is the free height divided by the 18 px
        // slot; 200 px gives 11 rows.
        int gridX = x + (width - ItemGrid.width(columns)) / 2;
        grid.set(gridX, top, columns, (bottom - top) / 18);
        // A slot is highlighted when it holds the same item with the same components as the pick.
        grid.render(g, font, mouseX, mouseY, tooltip,
            stack -> picked != null && ItemStack.isSameItemSameComponents(stack, picked));
        if (grid.items().isEmpty()) {
            g.drawString(font, Component.translatable("dalnotor.hut.search_none"),
                gridX + 4, top + 5, -11184811, false);
        }

        int by = y + height - BUTTON_HEIGHT;
        Gui.slot(g, x, by + 1);
        if (picked != null) {
            g.renderItem(picked, x + 1, by + 2);
            Component text = Component.translatable("dalnotor.hut.stock.picked",
                picked.getHoverName(), stackText(Math.max(0, stacks())));
            // Width left after the two 80 px buttons and their gap (164), the 26 px slot area and
            // 8 px of margin.
            g.drawString(font, Gui.fit(font, text, width - 160 - 4 - 26 - 8),
                x + 24, by + 6, -12566464, false);
            if (Gui.inside(mouseX, mouseY, x, by + 1, 18, 18)) {
                tooltip.set(picked);
            }
        } else {
            g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.stock.pick"),
                    width - 160 - 4 - 26 - 8),
                x + 24, by + 6, -11184811, false);
        }
    }

    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (adding) {
            // The grid gets the click first and may claim it, for example on its scrollbar.
            if (grid.mouseClicked(mouseX, mouseY)) {
                return true;
            }
            ItemStack stack = grid.itemAt(mouseX, mouseY);
            if (stack == null) {
                return false;
            }
            // Only the left button picks; other buttons over an item fall through unhandled.
            if (button == 0) {
                Gui.clickSound();
                picked = stack;
                updateConfirm();
                return true;
            }
            return false;
        }
        if (list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        // The list's own scrolling has been tried; only a left click over the rows can go on to
        // hit a remove button.
        if (button != 0 || !list.overRows(mouseX, mouseY)) {
            return false;
        }
        // Row index is measured from the scrolled list origin. mouseY 150 with listY 100 gives 50
        // / 22 ≈ 2.27, which becomes row 2.
        int index = (int) Math.floor((mouseY - list.listY()) / ROW);
        if (index < 0 || index >= stock().size()) {
            return false;
        }
        int rowY = list.listY() + index * ROW;
        int removeX = list.listX() + list.listWidth() - REMOVE - 4;
        // Uses the same button geometry as render, so the clickable square matches the drawn one.
        if (Gui.inside(mouseX, mouseY, removeX, rowY + 4, REMOVE, REMOVE)) {
            Gui.clickSound();
            remove(index);
            return true;
        }
        return false;
    }

    @Override
    protected boolean keyPressed(int key) {
        if (!adding) {
            return false;
        }
        // ESC returns to the list and consumes the key rather than leaving it to the screen.
        if (key == 256) { // ESC
            closePicker();
            return true;
        }
        // ENTER mirrors [Add], but only once the pick is complete.
        if ((key == 257 || key == 335) && confirm != null && confirm.active) {
            confirm();
            return true;
        }
        return false;
    }

    @Override
    protected boolean mouseDragged(double mouseX, double mouseY) {
        // Drags go only to whichever scroller is currently shown.
        return adding ? grid.mouseDragged(mouseY) : list.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased() {
        // Both scrollers are released whichever mode is shown.
        grid.mouseReleased();
        list.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return adding ? grid.mouseScrolled(mouseX, mouseY, delta) : list.mouseScrolled(mouseX, mouseY, delta);
    }

    /** Opens the picker with a preset search and a preset pick. */
    void previewPicker(String search, @Nullable ItemStack item) {
        // openPicker resets state; the preset search and pick then overwrite it. The second
        // rebuild lets initPicker copy them into the search box and refresh the grid. If the limit
        // is reached, openPicker leaves adding false, so this rebuild still shows the list.
        openPicker();
        this.filter = search;
        this.picked = item;
        screen.rebuild();
    }
}
