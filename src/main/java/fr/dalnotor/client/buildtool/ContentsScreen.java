/*
 * Shows a read-only tally of what a box of blocks and a set of entities contain, split into four
 * tabs: blocks, block-entity contents, entities and entity contents. All counting happens once in
 * the constructor. Each position in the inclusive box and each entity is turned into item stacks,
 * and these are merged per item into one entry per category. Each category is then sorted by
 * display name. The screen draws only the selected list inside a scroll area, and both the back
 * button and closing return to the screen it was opened from.
 */
package fr.dalnotor.client.buildtool;

import com.ldtteam.common.util.BlockToItemHelper;
import com.ldtteam.structurize.api.ItemStackUtils;
import com.ldtteam.structurize.blueprints.v1.Blueprint;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Panel recap of a region's contents — one tab per category (blocks, block contents,
 * entities, entity contents), the icon plus the name, and the count aligned right of each row.
 */
public final class ContentsScreen extends Screen {
    private static final int WIDTH = 280;
    private static final int HEIGHT = 220;

    /**
     * Row height in pixels, used both to space rows and to size the scrollable content.
     */
    private static final int ROW = 18;

    /**
     * Screen restored by the back button and by onClose.
     */
    private final Screen back;
    /**
     * Four lists filled in the constructor, in the same order as TABS, so a tab index selects its
     * list directly.
     */
    private final List<List<ItemStack>> lists = new ArrayList<>();
    private final ScrollArea list = new ScrollArea();
    private final Tooltip tooltip = new Tooltip();

    /**
     * Index into both TABS and lists; init disables the button for this index.
     */
    private int tab;

    private int left, top;

    private static final String[] TABS = {
            "structurize.gui.content.blocks",
            "structurize.gui.content.blocks_content",
            "structurize.gui.content.entities",
            "structurize.gui.content.entities_content"
    };

    public ContentsScreen(final Screen back, final Blueprint blueprint, final Level level, final Collection<Entity> mobs) {
        // The blueprint itself is the BlockGetter and level becomes the server level. The max
        // values are treated as one past the last coordinate, so minX 0 and maxX 5 cover x from 0
        // to 4.
        this(back, blueprint, level, new BlockPos(blueprint.getMinX(), blueprint.getMinBuildHeight(), blueprint.getMinZ()),
                new BlockPos(blueprint.getMaxX() - 1, blueprint.getMaxBuildHeight() - 1, blueprint.getMaxZ() - 1), mobs);
    }

    /** Tallies the blocks between pos1 and pos2 (inclusive); without a server level, block-entity contents are read directly. */
    public ContentsScreen(final Screen back, final BlockGetter level, final @Nullable Level serverLevel,
                          final BlockPos pos1, final BlockPos pos2, final Collection<Entity> mobs) {
        super(Component.translatable("com.ldtteam.structurize.gui.scantool.showres"));
        this.back = back;

        // Keyed by Item, so stacks of the same item merge into one row even if they differ in
        // other data; the insertion order is later replaced by the sort.
        final Map<Item, ItemStack> blocks = new LinkedHashMap<>();
        final Map<Item, ItemStack> contents = new LinkedHashMap<>();
        final Map<Item, ItemStack> entities = new LinkedHashMap<>();
        final Map<Item, ItemStack> entityInnards = new LinkedHashMap<>();

        for (final BlockPos blockPos : BlockPos.betweenClosed(pos1, pos2)) {
            final BlockState state = level.getBlockState(blockPos);
            final BlockEntity be = level.getBlockEntity(blockPos);
            add(blocks, BlockToItemHelper.getItemStack(state, be, Minecraft.getInstance().player));

            // A block entity with no level of its own is read through ITEM_HANDLER_FAKE_LEVEL's
            // withFakeLevelContext call when a server level is given; any other block entity has
            // its item handlers read directly.
            if (be != null && be.getLevel() == null && serverLevel != null) {
                ItemStackUtils.ITEM_HANDLER_FAKE_LEVEL.get(serverLevel).withFakeLevelContext(state, be, serverLevel,
                        i -> ItemStackUtils.getItemHandlersFromProvider(be, blockPos, state)
                                .forEach(handler -> ItemStackUtils.deepExtractItemHandler(handler, stack -> add(contents, stack))));
            } else if (be != null) {
                ItemStackUtils.getItemHandlersFromProvider(be, blockPos, state)
                        .forEach(handler -> ItemStackUtils.deepExtractItemHandler(handler, stack -> add(contents, stack)));
            }
        }

        for (final Entity entity : mobs) {
            // Each entity adds its spawning item to one tab and every stack it holds to another.
            add(entities, ItemStackUtils.getEntitySpawningItem(entity));
            ItemStackUtils.getItemStacksOfEntity(entity).forEach(stack -> add(entityInnards, stack));
        }

        // This order must match TABS, since tab index i renders lists.get(i).
        for (final Map<Item, ItemStack> source : List.of(blocks, contents, entities, entityInnards)) {
            final List<ItemStack> sorted = new ArrayList<>(source.values());
            // Plain String order on hover names, so upper-case names sort before lower-case ones.
            sorted.sort(Comparator.comparing(stack -> stack.getHoverName().getString()));
            lists.add(sorted);
        }
    }

    private static void add(final Map<Item, ItemStack> target, final @Nullable ItemStack stack) {
        // Null and empty stacks are skipped, so positions or entities that yield nothing add no
        // row.
        if (stack == null || stack.isEmpty()) {
            return;
        }
        // The first time an item is seen, a zero-count copy is stored, and every stack's count is
        // then added to it: stone 3 and then stone 64 gives one stone entry of 67.
        target.computeIfAbsent(stack.getItem(), item -> stack.copyWithCount(0))
                .setCount(target.get(stack.getItem()).getCount() + Math.max(1, stack.getCount()));
    }

    @Override
    protected void init() {
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;

        // Four tabs 64 wide on a 66-pixel stride starting at left+8 end at 270, inside the
        // 280-pixel panel; a click stores the tab and rebuildWidgets reruns init with it.
        for (int index = 0; index < TABS.length; index++) {
            final int tabIndex = index;
            final Button tabButton = addRenderableWidget(Button.builder(Component.translatable(TABS[index]), button -> {
                tab = tabIndex;
                rebuildWidgets();
            }).bounds(left + 8 + index * 66, top + 24, 64, 20).build());
            // Only the current tab's button is inactive, showing which list is displayed.
            tabButton.active = tab != index;
            // The tooltip shows the category label and its entry count.
            tabButton.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                    Component.translatable(TABS[index]).append(" : " + lists.get(index).size())));
        }

        addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> minecraft.setScreen(back))
                .bounds(left + 8, top + HEIGHT - 28, WIDTH - 16, 20).build());
    }

    /** Transparent background with the panel drawn on top. */
    @Override
    public void renderBackground(final GuiGraphics g, final int mx, final int my, final float pt) {
        renderTransparentBackground(g);
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(final GuiGraphics g, final int mx, final int my, final float pt) {
        // Widgets and the panel background are drawn first, so the list and tooltip are drawn over
        // them.
        super.render(g, mx, my, pt);
        // Cleared every frame, so a tooltip shows only while a row is hovered this frame.
        tooltip.clear();

        g.drawString(font, getTitle(), left + 8, top + 10, -12566464, false);

        final List<ItemStack> rows = lists.get(tab);
        final int listTop = top + 50;
        // The list spans from top+50 to top+HEIGHT-34, a 136-pixel window, and its content is
        // rows×ROW high, so 10 rows give 180 pixels and need scrolling.
        list.set(left + 8, listTop, WIDTH - 16, top + HEIGHT - 34 - listTop, rows.size() * ROW, ROW);

        list.begin(g);
        if (rows.isEmpty()) {
            g.drawString(font, Component.translatable("dalnotor.contents.empty"), list.listX() + 4,
                    list.visibleTop() + 6, -5592406, true);
        }
        for (int i = 0; i < rows.size(); i++) {
            final int rowY = list.listY() + i * ROW;
            // Rows fully above or below the visible window are not drawn.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            final ItemStack stack = rows.get(i);
            final boolean hovered = list.hover(g, mx, my, rowY, ROW);

            g.renderItem(stack, list.listX() + 2, rowY + 1);
            final String count = String.valueOf(stack.getCount());
            final int countX = list.listX() + list.listWidth() - 4 - font.width(count);
            // Truncate the name so it can't run under the right-aligned count.
            final int nameMax = countX - 6 - (list.listX() + 22);
            g.drawString(font, Gui.fit(font, stack.getHoverName(), nameMax), list.listX() + 22, rowY + 5,
                    0xFFFFFFFF, true);
            g.drawString(font, count, countX, rowY + 5, -5592406, true);

            if (hovered) {
                // The tooltip gets a one-item copy, not the stack holding the tallied count.
                tooltip.set(stack.copyWithCount(1));
            }
        }
        list.end(g);

        tooltip.render(g, font, mx, my);
    }

    @Override
    public boolean mouseClicked(final double mx, final double my, final int button) {
        // The scroll area gets the click first, and widgets only see it if the list does not use
        // it.
        return list.mouseClicked(mx, my) || super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(final double mx, final double my, final int button, final double dx, final double dy) {
        return list.mouseDragged(my) || super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(final double mx, final double my, final int button) {
        // The release goes to the list whatever the list returns, so a drag on it always ends.
        list.mouseReleased();
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(final double mx, final double my, final double scrollX, final double scrollY) {
        return list.mouseScrolled(mx, my, scrollY) || super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        // Escape returns to the previous screen rather than closing every screen.
        minecraft.setScreen(back);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
