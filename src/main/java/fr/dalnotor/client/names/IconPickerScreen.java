/*
 * Lets the user choose an item to use as a list icon, or fall back to the default, and then
 * returns to the parent screen. On the first init, every enabled item except air becomes a Choice
 * whose search text pairs its display name with its registry id. Each keystroke stores the query
 * and rebuilds the Grid, which packs the matching Choices into Lines of at most `columns` cells. A
 * click on a cell, or the default button, passes the item or null to onPick and reopens the
 * parent. Cancel reopens the parent without calling onPick.
 */
package fr.dalnotor.client.names;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/** Searchable grid over every enabled registered item; picking one hands it back and returns to the parent screen. */
final class IconPickerScreen extends Screen {
    /**
     * Cell size in pixels; it serves as the row height, the column width and the hit-test step in
     * Line.at.
     */
    private static final int CELL = 20;
    /**
     * Space above the grid for the title and the search box; the grid starts at this y.
     */
    private static final int HEADER = 48;
    /**
     * Space below the grid for the two buttons, which sit 28 pixels above the bottom edge.
     */
    private static final int FOOTER = 36;

    private final Screen parent;
    @Nullable
    private final Item current;
    private final Consumer<Item> onPick;
    /**
     * Filled once per screen instance and reused when init runs again after a resize; the query
     * survives as well.
     */
    private final List<Choice> all = new ArrayList<>();
    private Grid grid;
    private String query = "";

    IconPickerScreen(final Screen parent, @Nullable final Item current, final Consumer<Item> onPick) {
        super(Component.translatable("dalnotor.names.icon.title"));
        this.parent = parent;
        this.current = current;
        this.onPick = onPick;
    }

    @Override
    protected void init() {
        if (all.isEmpty()) {
            // Without a loaded level, the default feature flags decide which items count as
            // enabled.
            FeatureFlagSet flags = minecraft.level != null ? minecraft.level.enabledFeatures() : FeatureFlags.DEFAULT_FLAGS;
            for (Item item : BuiltInRegistries.ITEM) {
                if (item != Items.AIR && item.isEnabled(flags)) {
                    ItemStack stack = new ItemStack(item);
                    // Folding the display name together with the registry id means a query can
                    // match either the name shown or the namespaced id.
                    all.add(new Choice(item, stack,
                            NameListsScreen.fold(stack.getHoverName().getString() + " " + BuiltInRegistries.ITEM.getKey(item))));
                }
            }
        }
        EditBox search = addRenderableWidget(new EditBox(this.font, this.width / 2 - 100, 20, 200, 20,
                Component.translatable("dalnotor.names.icon.search")));
        search.setHint(Component.translatable("dalnotor.names.icon.search").withStyle(ChatFormatting.DARK_GRAY));
        // The value is restored before the responder is attached, so this does not call refill
        // while grid may still be null on the first init.
        search.setValue(query);
        search.setResponder(text -> {
            query = text;
            grid.refill();
        });
        // The grid fills the space between header and footer; for example, a 240-pixel-high screen
        // gives a 156-pixel grid starting at y 48.
        this.grid = addRenderableWidget(new Grid(minecraft, this.width, this.height - HEADER - FOOTER, HEADER));
        addRenderableWidget(Button.builder(Component.translatable("dalnotor.names.icon.default"),
                b -> pick(null)).bounds(this.width / 2 - 154, this.height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> this.onClose())
                .bounds(this.width / 2 + 4, this.height - 28, 150, 20).build());
        grid.refill();
        setInitialFocus(search);
    }

    /**
     * A null item means the default button was chosen; the callback runs before the parent screen
     * is shown again.
     */
    private void pick(@Nullable final Item item) {
        onPick.accept(item);
        minecraft.setScreen(parent);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void render(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(this.font, this.title, this.width / 2, 7, 0xFFFFFFFF);
    }

    private record Choice(Item item, ItemStack stack, String folded) {}

    /** Rows of item cells; each entry holds up to {@code columns} choices drawn by hand. */
    private final class Grid extends ObjectSelectionList<Line> {
        private final int columns;

        private Grid(final Minecraft minecraft, final int width, final int height, final int y) {
            super(minecraft, width, height, y, CELL);
            // Fits as many cells as the width allows after a 40-pixel margin, clamped to 6..16; a
            // width of 300 gives (260)/20 = 13, 100 gives 3 and then 6, and 500 gives 23 and then
            // 16.
            this.columns = Math.max(6, Math.min(16, (width - 40) / CELL));
        }

        private void refill() {
            // An empty query after stripping keeps every choice, and any other query keeps the
            // choices whose folded text contains it.
            String folded = NameListsScreen.fold(query.strip());
            clearEntries();
            Line line = null;
            for (Choice choice : all) {
                if (!folded.isEmpty() && !choice.folded().contains(folded)) {
                    continue;
                }
                // A new Line starts when the current one is full, so 30 matches with 13 columns
                // give rows of 13, 13 and 4.
                if (line == null || line.choices.size() == columns) {
                    line = new Line();
                    addEntry(line);
                }
                line.choices.add(choice);
            }
            // The scroll goes back to the top because the old offset may lie past the end of a
            // shorter result.
            setScrollAmount(0);
        }

        @Override
        public int getRowWidth() {
            return columns * CELL;
        }

        @Override
        public void renderWidget(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
            super.renderWidget(g, mouseX, mouseY, partialTick);
            // With no rows, which happens when nothing matches, a placeholder message is drawn one
            // cell below the grid top.
            if (children().isEmpty()) {
                g.drawCenteredString(IconPickerScreen.this.font, Component.translatable("dalnotor.names.icon.none"),
                        getX() + getWidth() / 2, getY() + CELL, 0xFFA0A0A0);
            }
        }
    }

    private final class Line extends ObjectSelectionList.Entry<Line> {
        private final List<Choice> choices = new ArrayList<>();

        @Nullable
        private Choice at(final double mouseX) {
            // Turns the mouse x into a column index: with row left 100 and mouseX 145, floor(45 /
            // 20) gives 2.
            int index = (int) Math.floor((mouseX - grid.getRowLeft()) / CELL);
            // Negative indexes and gaps after the last cell of a short row yield null, so those
            // clicks do nothing.
            return index >= 0 && index < choices.size() ? choices.get(index) : null;
        }

        @Override
        public void render(final GuiGraphics g, final int index, final int top, final int left, final int width,
                           final int height, final int mouseX, final int mouseY, final boolean hovered, final float partialTick) {
            Choice over = hovered ? at(mouseX) : null;
            for (int i = 0; i < choices.size(); i++) {
                Choice choice = choices.get(i);
                int x = left + i * CELL;
                // Centres the 16-pixel icon in the row; with a 20-pixel row, (20 - 16) / 2 - 2
                // gives 0, so the cell starts at the row top and the item sits 2 pixels inside.
                int y = top + (height - 16) / 2 - 2;
                // Compared by identity, so the item that was set when the picker opened gets a
                // white outline.
                if (choice.item() == current) {
                    g.renderOutline(x, y, CELL, CELL, 0xFFFFFFFF);
                }
                if (choice == over) {
                    g.fill(x + 1, y + 1, x + CELL - 1, y + CELL - 1, 0x60FFFFFF);
                }
                g.renderItem(choice.stack(), x + 2, y + 2);
            }
            if (over != null) {
                // Shows the name of the hovered item only while this row is hovered.
                setTooltipForNextRenderPass(over.stack().getHoverName());
            }
        }

        @Override
        public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
            Choice choice = at(mouseX);
            if (choice != null) {
                // The click is consumed only when a cell was hit, so clicks on empty space fall
                // through to the list.
                pick(choice.item());
                return true;
            }
            return false;
        }

        @Override
        public Component getNarration() {
            return Component.empty();
        }
    }
}
