/*
 * Shows every item the module offers as a searchable list whose checkbox rows toggle each item.
 * The constructor copies the module's item set into `all` once, and `refresh` builds `shown` from
 * it: items are filtered by the search text, then sorted with enabled items first and by name
 * after that. Typing only stores the filter and starts a five-tick countdown, and `tick` calls
 * `refresh` when the countdown ends, so the list is rebuilt once per pause in typing. Clicks
 * change the module directly, and each row's enabled state is read back from the module on every
 * frame.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildings.modules.IItemListModuleView;
import com.minecolonies.api.crafting.ItemStorage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The tab with a plain {@code IItemListModuleView}: a searchable item list where a toggle adds/removes the item.
 */
final class ItemListTab extends HutTab {
    private static final int ROW = 20;
    private static final int BUTTON_HEIGHT = 20;
    /** The reset button's width, beside the search bar. */
    private static final int RESET_WIDTH = 90;
    private static final int BOX = 13;

    private final IItemListModuleView module;
    private final ScrollArea list = new ScrollArea();

    /** The full list. */
    private final List<ItemStorage> all = new ArrayList<>();
    /** What is displayed: filtered, enabled items first. */
    private List<ItemStorage> shown = List.of();

    private String filter = "";
    /** Debounce: the filtering is done 5 ticks after the last keystroke. */
    private int filterTimer;

    ItemListTab(HutScreen screen, IItemListModuleView module) {
        super(screen);
        this.module = module;
        // If either the supplier or its result is null, `all` stays empty and the list shows the
        // empty message.
        Set<ItemStorage> items = module.getAllItems() == null ? null : module.getAllItems().apply(screen.building());
        if (items != null) {
            all.addAll(items);
        }
        refresh();
    }

    /** Listed items are enabled, unless the list is inverted. */
    private boolean enabled(ItemStorage item) {
        // With a plain list only allowed items are enabled. With an inverted list allowed items
        // show as disabled and all others as enabled.
        return module.isAllowedItem(item) != module.isInverted();
    }

    @Override
    protected void init() {
        // The box stops RESET_WIDTH plus 10 pixels short of the right edge, which leaves room for
        // the reset button and a gap.
        EditBox search = add(new EditBox(font, x + 1, y + 1, width - RESET_WIDTH - 8 - 2, 18,
            Component.translatable("dalnotor.hut.search")));
        search.setHint(Component.translatable("dalnotor.hut.search").withStyle(ChatFormatting.DARK_GRAY));
        search.setMaxLength(50);
        // The box is filled from the stored filter, so a newly built box keeps the search text.
        search.setValue(filter);
        search.setResponder(text -> {
            // Text that has not changed does not restart the countdown.
            if (!text.equals(filter)) {
                filter = text;
                filterTimer = 5;
            }
        });
        Button reset = add(Button.builder(Component.translatable("dalnotor.hut.list.reset"),
            b -> module.clearItems()).bounds(x + width - RESET_WIDTH, y, RESET_WIDTH, BUTTON_HEIGHT).build());
        // MineColonies' own wording.
        reset.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
            Component.translatable("com.minecolonies.coremod.gui.workerhuts.resetdefault")));
    }

    @Override
    protected void tick() {
        // The pre-decrement makes a timer of 5 reach zero on the fifth tick after the last
        // keystroke. At 0 nothing happens, so one burst of typing triggers a single refresh.
        if (filterTimer > 0 && --filterTimer == 0) {
            refresh();
        }
    }

    private void refresh() {
        // Matching ignores case and accepts a hit in either the translation key or the displayed
        // name. An empty or all-space search keeps every item.
        String search = filter.toLowerCase(Locale.ROOT).trim();
        List<ItemStorage> result = new ArrayList<>();
        for (ItemStorage item : all) {
            ItemStack stack = item.getItemStack();
            if (!search.isEmpty()
                && !stack.getDescriptionId().toLowerCase(Locale.ROOT).contains(search)
                && !stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            result.add(item);
        }
        // `false` sorts before `true`, so negating `enabled` puts enabled items first. Ties are
        // ordered by the hover name string.
        result.sort(Comparator.<ItemStorage, Boolean>comparing(item -> !enabled(item))
            .thenComparing(item -> item.getItemStack().getHoverName().getString()));
        shown = result;
    }

    private void toggle(ItemStorage item) {
        // The toggle acts on the raw allowed state, not on `enabled`. In an inverted list a click
        // on an enabled row adds the item, and the row then shows as disabled.
        if (module.isAllowedItem(item)) {
            module.removeItem(item);
        } else {
            module.addItem(item);
        }
    }

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, fr.dalnotor.client.citizen.Tooltip tooltip) {
        // The count covers the whole list, not just the filtered rows, and is recomputed on every
        // frame.
        long on = all.stream().filter(this::enabled).count();
        Component count = Component.translatable("dalnotor.hut.list.count", on, all.size());
        g.drawString(font, count, x + 1, y + BUTTON_HEIGHT + 8, 0xFF404040, false);
        Component desc = module.getDesc();
        if (desc != null) {
            // The description starts 12 pixels after the counter and is fitted to the width left
            // before the tab's right edge.
            int descX = x + font.width(count) + 12;
            g.drawString(font,
                Gui.fit(font, Component.literal("· ").append(desc), x + width - descX),
                descX, y + BUTTON_HEIGHT + 8, 0xFF555555, false);
        }
        // The list scrolls under the search bar and the counter, to the module's bottom.
        int top = y + BUTTON_HEIGHT + 22;
        // The content height is one ROW per shown item, so 7 items give 140 pixels.
        list.set(x, top, width, y + height - top, shown.size() * ROW, ROW);
        list.begin(g);
        if (shown.isEmpty()) {
            g.drawString(font,
                Component.translatable(all.isEmpty() ? "dalnotor.hut.list.empty" : "dalnotor.hut.search_none"),
                list.listX() + 4, list.visibleTop() + 6, 0xFFAAAAAA, true);
        }
        for (int i = 0; i < shown.size(); i++) {
            int rowY = list.listY() + i * ROW;
            // Only rows wholly above or below the visible band are skipped. A row that is partly
            // visible is still drawn.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            ItemStorage item = shown.get(i);
            ItemStack stack = item.getItemStack();
            boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            boolean enabled = enabled(item);
            g.renderItem(stack, list.listX() + 3, rowY + 2);
            // Checkbox on the row's right edge.
            int boxX = list.listX() + list.listWidth() - BOX - 5;
            g.blitSprite(Gui.checkbox(enabled, hovered), boxX, rowY + 3, BOX, BOX);
            // The text starts after a 4-pixel margin, the 16-pixel icon and a 4-pixel gap, and is
            // fitted to end 6 pixels before the checkbox.
            int textX = list.listX() + 4 + 16 + 4;
            g.drawString(font,
                Gui.fit(font, stack.getHoverName(), boxX - 6 - textX),
                textX, rowY + 6, enabled ? 0xFFFFFFFF : 0xFFAAAAAA, true);
            if (hovered) {
                List<Component> lines = new ArrayList<>();
                lines.add(stack.getHoverName());
                // MineColonies' own wording: the current state, then the click action.
                lines.add(Component.translatable(
                        enabled ? "com.minecolonies.coremod.gui.workerhuts.retrieveon" : "com.minecolonies.coremod.gui.workerhuts.retrieveoff")
                    .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED));
                lines.add(Component.translatable("dalnotor.hut.list.click").withStyle(ChatFormatting.GRAY));
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }
        list.end(g);
    }

    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scroll area handles the click first, so a click it takes never toggles a row.
        if (list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        // Only over a row's content, not over the scrollbar.
        if (button == 0 && list.overRows(mouseX, mouseY)) {
            // The row comes from the offset below the list's top: 45 pixels gives row 2. Flooring
            // makes an offset above the top negative, and the bounds check rejects it.
            int index = (int) Math.floor((mouseY - list.listY()) / (double) ROW);
            if (index >= 0 && index < shown.size()) {
                Gui.clickSound();
                toggle(shown.get(index));
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean mouseDragged(double mouseX, double mouseY) {
        return list.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased() {
        list.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return list.mouseScrolled(mouseX, mouseY, delta);
    }
}
