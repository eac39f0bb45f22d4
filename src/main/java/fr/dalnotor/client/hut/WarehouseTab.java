package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.tileentities.AbstractTileEntityRack;
import com.minecolonies.api.util.MessageUtils;
import com.minecolonies.core.client.render.worldevent.HighlightManager;
import com.minecolonies.core.client.render.worldevent.highlightmanager.TimedBoxRenderData;
import com.minecolonies.core.colony.buildings.moduleviews.WarehouseOptionsModuleView;
import com.minecolonies.core.network.messages.server.colony.building.warehouse.SortBuildingMessage;
import com.minecolonies.core.network.messages.server.colony.building.warehouse.UpgradeWarehouseMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;
import fr.dalnotor.client.citizen.Tooltip;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Warehouse tab of a hut: what is stored in the building's containers, and
 * where.
 * <p>
 * It does not send any request. With a warehouse module two actions are
 * offered, both through existing MineColonies messages:
 * <ul>
 *     <li><strong>Upgrade</strong>: plus nine slots per container, at the cost of
 *     an Emerald block the player carries.</li>
 *     <li><strong>Sort</strong>: asks the server to sort the warehouse.</li>
 * </ul>
 * <p>
 * On the left there is a card with the state of the storage itself:
 * how many containers there are, how full they are, and, upgradeable, the
 * capacity. The right hand column shows everything that is in there,
 * grouped by item (see {@link #scan}) with a search field above it.
 * <p>
 * Clicking an item marks every container holding it, and closes the screen.
 */
final class WarehouseTab extends HutTab {

    private static final int MAX_UPGRADE   = 3;
    private static final int SORT_LEVEL    = 3;
    private static final int SLOTS_PER_UPGRADE = 9;

    /** Fixed width of the stats column. */
    private static final int LEFT_WIDTH = 132;

    /** The button rows on the left. */
    private static final int BUTTON_HEIGHT = 20;

    /**
     * The stats block: containers, items and the fill bar.
     */
    private static final int STATS_HEIGHT = 54;

    /** Height of the capacity card. */
    private static final int UPGRADE_HEIGHT = 28;

    private static final String HIGHLIGHT_KEY = "inventoryHighlight";

    /** When set, returned by {@link #scan} instead of scanning the building. */
    @Nullable
    static Storage previewStorage;

    @Nullable
    private final WarehouseOptionsModuleView module;

    /**
     * Result of a {@link #scan}: container and slot counts, the items grouped,
     * their total amounts and the number of containers holding each.
     */
    record Storage(int containers, int unloaded, int slots, int usedSlots,
                   List<ItemStack> items, Map<ItemStack, Integer> counts, Map<ItemStack, Integer> places) {

        /**
         * The sum is a long because many int counts together can go past the int range.
         */
        long total() {
            long total = 0;
            for (int count : counts.values()) {
                total += count;
            }
            return total;
        }
    }

    /** The contents grid. */
    private final ItemGrid grid = new ItemGrid();

    /**
     * The storage as seen from the client, rescanned once a second.
     */
    private Storage storage;
    private String filter = "";

    /**
     * Set once the upgrade has been requested from this screen; from then on
     * the button stays disabled.
     */
    private boolean lockUpgrade;

    @Nullable private IconButton upgrade;
    @Nullable private IconButton sort;

    private int ticks;

    WarehouseTab(HutScreen screen, @Nullable WarehouseOptionsModuleView module) {
        super(screen);
        this.module = module;
        // Without a warehouse module, the hut's own position is scanned as a container as well.
        // The same choice is made on every rescan and in locate.
        storage = scan(screen.building(), module == null);
        BuilderSite.refresh(screen.building());
    }

    /**
     * This overload never includes the hut's position.
     */
    static Storage scan(IBuildingView building) {
        return scan(building, false);
    }

    /**
     * The containers registered with the building, plus the hut itself if asked for.
     */
    private static Set<BlockPos> containers(IBuildingView building, boolean withHut) {
        Set<BlockPos> containers = new LinkedHashSet<>(building.getContainers());
        if (withHut) {
            containers.add(building.getPosition());
        }
        return containers;
    }

    /**
     * Counts the inventory of every container of the building. Containers whose
     * block entity is not loaded cannot be counted and only add to the unloaded count.
     *
     * @param withHut whether the hut's own position counts as a container too
     */
    static Storage scan(IBuildingView building, boolean withHut) {
        // While set, every scan returns this result, whatever the building or level.
        if (previewStorage != null) {
            return previewStorage;
        }
        ClientLevel level = Minecraft.getInstance().level;
        int containers = 0, unloaded = 0, slots = 0, used = 0;
        // Groups stacks that differ only in size. The first stack met for an item decides the
        // shown one, copied with a count of one.
        Map<Key, ItemStack> stacks = new HashMap<>();
        // Keyed by identity, not by content: the only keys are the single stacks held in stacks,
        // so the grid, counts and places all share the same instances. A rescan creates new
        // instances, so a stack from an older scan finds no count here.
        Map<ItemStack, Integer> counts = new IdentityHashMap<>();
        Map<ItemStack, Integer> places = new IdentityHashMap<>();
        for (BlockPos pos : containers(building, withHut)) {
            // The isLoaded test comes first. A position that is out of a loaded chunk, or whose
            // block entity is not a rack, counts as unloaded. With the hut included, this applies
            // to the hut itself unless it is a rack.
            BlockEntity entity = level != null && level.isLoaded(pos) ? level.getBlockEntity(pos) : null;
            if (!(entity instanceof AbstractTileEntityRack rack)) {
                unloaded++;
                continue;
            }
            containers++;
            IItemHandler inventory = rack.getInventory();
            slots += inventory.getSlots();
            // Distinct items in this container, each counted once towards its number of places.
            Set<ItemStack> here = Collections.newSetFromMap(new IdentityHashMap<>());
            for (int i = 0; i < inventory.getSlots(); i++) {
                ItemStack stack = inventory.getStackInSlot(i);
                if (stack.isEmpty()) {
                    continue;
                }
                // Counts taken slots, not items: a slot holding 1 and a slot holding 64 each add
                // one.
                used++;
                // One stack per item and components, exactly as the grid shows them.
                ItemStack shown = stacks.computeIfAbsent(new Key(stack), key -> stack.copyWithCount(1));
                // Amounts add up across slots and containers under the one shown stack. For
                // example, three slots of 64 in two racks give a count of 192.
                counts.merge(shown, stack.getCount(), Integer::sum);
                here.add(shown);
            }
            // Each container adds at most one place per item, however many of its slots hold it.
            // For example, two racks holding the item, one of them in three slots, give 2.
            for (ItemStack shown : here) {
                places.merge(shown, 1, Integer::sum);
            }
        }
        return new Storage(containers, unloaded, slots, used, new ArrayList<>(stacks.values()), counts, places);
    }

    /** Identity by item and components, not by size. */
    private record Key(ItemStack stack) {
        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && ItemStack.isSameItemSameComponents(stack, key.stack);
        }

        @Override
        public int hashCode() {
            return ItemStack.hashItemAndComponents(stack);
        }
    }

    private int count(ItemStack stack) {
        return storage.counts().getOrDefault(stack, 0);
    }

    private void refreshGrid() {
        // Matches on the item's name and its registry id.
        String search = filter.toLowerCase(Locale.ROOT).trim();
        List<ItemStack> shown = new ArrayList<>();
        for (ItemStack stack : storage.items()) {
            if (!search.isEmpty()
                    && !stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(search)
                    && !stack.getItem().builtInRegistryHolder().key().location().toString().contains(search)) {
                continue;
            }
            shown.add(stack);
        }
        // Largest amounts first, then by name.
        shown.sort(Comparator.<ItemStack>comparingInt(this::count)
                .reversed()
                .thenComparing(item -> item.getHoverName().getString()));
        grid.setItems(shown);
        // How many containers an item lies in.
        grid.setCounts(this::count, item -> List.of(
                Component.translatable("dalnotor.hut.warehouse.places",
                                storage.places().getOrDefault(item, 0))
                        .withStyle(ChatFormatting.GRAY),
                Component.translatable("dalnotor.hut.warehouse.locate").withStyle(ChatFormatting.YELLOW)));
    }

    private int rightX() {
        // An 8 pixel gutter separates the stats column from the contents.
        return x + LEFT_WIDTH + 8;
    }

    private int rightWidth() {
        return width - LEFT_WIDTH - 8;
    }

    /** Below the stats: a fixed point whether upgradeable or not. */
    private int upgradeTop() {
        // Heading of 12, stats of 54, a gap of 10 and the capacity heading of 12: the card starts
        // at y + 88.
        return y + 12 + STATS_HEIGHT + 10 + 12;
    }

    @Override
    protected void init() {
        if (module != null) {
            initRackOptions();
        }

        EditBox search = add(new EditBox(font,
                rightX() + 1, y + 12 + 1, rightWidth() - 2, 16,
                Component.translatable("dalnotor.hut.search")));
        search.setHint(Component.translatable("dalnotor.hut.search").withStyle(ChatFormatting.DARK_GRAY));
        search.setMaxLength(50);
        // The old filter is restored before the responder is set, so reopening the tab neither
        // rebuilds the grid nor resets its scroll here.
        search.setValue(filter);
        // Only an actual change of content rebuilds the grid and resets the
        // scroll position.
        search.setResponder(text -> {
            if (!text.equals(filter)) {
                filter = text;
                refreshGrid();
                grid.scrollToTop();
            }
        });

        refreshGrid();
        update();
    }

    /** Upgrade and Sort buttons, only with a warehouse module. */
    private void initRackOptions() {
        // The card ends at y + 116; after a gap of 6 the Upgrade button sits at y + 122, and Sort
        // 24 below it.
        int by = upgradeTop() + UPGRADE_HEIGHT + 6;
        upgrade = add(new IconButton(x, by, LEFT_WIDTH, BUTTON_HEIGHT,
                new ItemStack(Items.EMERALD_BLOCK),
                Component.translatable("dalnotor.hut.warehouse.upgrade"),
                button -> upgrade()));

        sort = add(new IconButton(x, by + BUTTON_HEIGHT + 4, LEFT_WIDTH, BUTTON_HEIGHT,
                new ItemStack(Items.HOPPER),
                Component.translatable("dalnotor.hut.warehouse.sort"),
                button -> sort()));
    }

    @Override
    protected void tick() {
        // Rescan once a second.
        if (++ticks % 20 == 0) {
            // Every 20th tick, which is once a second at the game's 20 ticks per second. The grid
            // is rebuilt straight after, because counts are keyed by the new scan's stack
            // instances.
            storage = scan(building(), module == null);
            refreshGrid();
        }
        update();
    }

    /**
     * States shared by the button, the card colour and the tooltip.
     */
    private enum UpgradeState { LOW_LEVEL, DONE, GIVEN, MISSING, AVAILABLE }

    private UpgradeState upgradeState() {
        // The order of these checks decides which state wins. A building below its maximum level
        // reports LOW_LEVEL even when fully upgraded.
        if (building().getBuildingLevel() < building().getBuildingMaxLevel()) {
            return UpgradeState.LOW_LEVEL;
        }
        // No module also counts as done. The level reaches MAX_UPGRADE on the client as soon as
        // the last upgrade is requested, because upgrade increments it locally.
        if (module == null || module.getStorageUpgradeLevel() >= MAX_UPGRADE) {
            return UpgradeState.DONE;
        }
        // Checked only after DONE, so an upgrade that reaches MAX_UPGRADE shows as done rather
        // than as given.
        if (lockUpgrade) {
            return UpgradeState.GIVEN;
        }
        // Creative players always pass, since emeraldBlocks counts them as having one.
        return emeraldBlocks() > 0 ? UpgradeState.AVAILABLE : UpgradeState.MISSING;
    }

    /**
     * Emerald blocks in the player's inventory; in creative the player counts
     * as having one.
     */
    private int emeraldBlocks() {
        Player player = mc.player;
        if (player == null) {
            return 0;
        }
        return player.isCreative() ? 1 : player.getInventory().countItem(Items.EMERALD_BLOCK);
    }

    private void upgrade() {
        // The state is checked again at click time. The button's active flag is only refreshed
        // each tick, and the player may have dropped the block since.
        if (module == null || upgradeState() != UpgradeState.AVAILABLE) {
            return;
        }
        new UpgradeWarehouseMessage(building()).sendToServer();
        // Counted immediately, without waiting for the server.
        module.incrementStorageUpgrade();
        lockUpgrade = true;
        update();
    }

    private void sort() {
        // Repeats the level check behind the button's active flag.
        if (building().getBuildingLevel() < SORT_LEVEL) {
            return;
        }
        Player player = mc.player;
        if (player == null) {
            return;
        }
        new SortBuildingMessage(building()).sendToServer();
        MessageUtils.format("com.minecolonies.coremod.gui.warehouse.sorted").sendTo(player);
    }

    private void update() {
        // Both buttons exist only with a warehouse module; without one there is nothing to update.
        if (upgrade == null || sort == null) {
            return;
        }
        upgrade.active = upgradeState() == UpgradeState.AVAILABLE;
        sort.active = building().getBuildingLevel() >= SORT_LEVEL;
    }

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        renderStats(g, mouseX, mouseY, tooltip);
        // renderUpgrade dereferences module and upgrade, so it is reached only when all three are
        // set.
        if (module == null || upgrade == null || sort == null) {
            // Where the upgrade row would stand, a line pointing at the storage page.
            int ty = y + 12 + STATS_HEIGHT + 8;
            for (FormattedCharSequence line : font.split(Component.translatable("dalnotor.hut.storage.hint"), LEFT_WIDTH - 2)) {
                g.drawString(font, line, x + 1, ty, 0xFF555555, false);
                ty += 10;
            }
            renderContents(g, mouseX, mouseY, tooltip);
            return;
        }
        renderUpgrade(g, mouseX, mouseY, tooltip);
        if (sort.isHovered()) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable("dalnotor.hut.warehouse.sort"));
            lines.add(Component.translatable("dalnotor.hut.warehouse.sort_hint").withStyle(ChatFormatting.GRAY));
            if (!sort.active) {
                lines.add(Component.translatable("dalnotor.hut.warehouse.needs_level", SORT_LEVEL).withStyle(ChatFormatting.RED));
            }
            tooltip.set(lines);
        }
        renderContents(g, mouseX, mouseY, tooltip);
    }

    /**
     * One card with the container count, the total amount and the fill bar;
     * its tooltip shows the fill, the free slots and any unloaded containers.
     */
    private void renderStats(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        heading(g, Component.translatable("dalnotor.hut.warehouse.storage"), x, y, LEFT_WIDTH);
        int top = y + 12;
        int w = LEFT_WIDTH;
        Gui.inset(g, x, top, LEFT_WIDTH, STATS_HEIGHT);
        boolean hovered = Gui.inside(mouseX, mouseY, x, top, LEFT_WIDTH, STATS_HEIGHT);
        if (hovered) {
            g.fill(x + 1, top + 1, x + LEFT_WIDTH - 1, top + STATS_HEIGHT - 1, 0x28FFFFFF);
        }

        // How much there is, above how much room it has.
        g.renderItem(new ItemStack(Items.BARREL), x + 4, top + 4);
        g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.warehouse.containers",
                storage.containers()), w - 28), x + 24, top + 4, 0xFFFFFFFF, true);
        g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.warehouse.items",
                ItemGrid.grouped(storage.total())), w - 28), x + 24, top + 14, 0xFFAAAAAA, true);

        float fill = fill(storage);
        renderFill(g, font, storage, x, top + 29, w);

        if (hovered) {
            List<Component> lines = new ArrayList<>();
            // For example, 45 used of 99 slots gives 0.4545 and is shown as 45.
            lines.add(Component.translatable("dalnotor.hut.warehouse.fill", Math.round(fill * 100)));
            // Free counts whole slots, whatever the stacks in the used ones hold.
            lines.add(Component.translatable("dalnotor.hut.warehouse.free", ItemGrid.grouped(storage.slots() - storage.usedSlots()))
                    .withStyle(ChatFormatting.GRAY));
            if (storage.unloaded() > 0) {
                lines.add(Component.translatable("dalnotor.hut.warehouse.unloaded", storage.unloaded())
                        .withStyle(ChatFormatting.GOLD));
            }
            tooltip.set(lines);
        }
    }

    static float fill(Storage storage) {
        // A storage with no slots at all, such as one with every container unloaded, shows as
        // empty instead of dividing by zero.
        return storage.slots() == 0 ? 0 : (float) storage.usedSlots() / storage.slots();
    }

    /**
     * How full the storage is, in slots: the amounts alone say nothing
     * about how close the last container is to overflowing.
     */
    static void renderFill(GuiGraphics g, Font font, Storage storage, int left, int top, int w) {
        float fill = fill(storage);
        // The colour follows the fullness: orange from three quarters, red from 90%.
        int colour = fill >= 0.9F ? 0xFFFF5555 : fill >= 0.75F ? 0xFFFFAA00 : 0xFFAAAAAA;
        String slots = ItemGrid.grouped(storage.usedSlots()) + " / " + ItemGrid.grouped(storage.slots());
        g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.warehouse.slots"),
                w - 14 - font.width(slots)), left + 5, top, 0xFFFFFFFF, true);
        g.drawString(font, slots, left + w - 5 - font.width(slots), top, 0xFFAAAAAA, true);

        String percent = Math.round(fill * 100) + " %";
        // The bar is never wider than 102, and it shrinks so the percentage fits on its right. For
        // example, with w = 132 and a percent text 25 wide, the bar is 91 wide.
        int barWidth = Math.min(102, w - 16 - font.width(percent));
        Gui.bar(g, left + 5, top + 13, barWidth, fill);
        g.drawString(font, percent, left + w - 5 - font.width(percent), top + 11, colour, true);
    }

    /**
     * Capacity card: the upgrade progress and, on hover, what the upgrade needs.
     */
    private void renderUpgrade(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        int top = upgradeTop();
        heading(g, Component.translatable("dalnotor.hut.warehouse.capacity"), x, top - 12, LEFT_WIDTH);
        int w = LEFT_WIDTH;
        Gui.inset(g, x, top, LEFT_WIDTH, UPGRADE_HEIGHT);
        boolean hovered = Gui.inside(mouseX, mouseY, x, top, LEFT_WIDTH, UPGRADE_HEIGHT);
        if (hovered) {
            g.fill(x + 1, top + 1, x + LEFT_WIDTH - 1, top + UPGRADE_HEIGHT - 1, 0x28FFFFFF);
        }

        UpgradeState state = upgradeState();
        g.renderItem(new ItemStack(Items.EMERALD_BLOCK), x + 4, top + 6);
        int colour = switch (state) {
            case MISSING -> 0xFFFF5555;
            case AVAILABLE -> 0xFF55FF55;
            default -> 0xFFFFFFFF;
        };
        // Red when the player lacks the block, green when the upgrade can be made, and white in
        // every other state.
        g.drawString(font, Gui.fit(font, Items.EMERALD_BLOCK.getDescription(), w - 28), x + 24, top + 5, colour, true);
        Component progress = Component.translatable("dalnotor.hut.warehouse.upgrades",
                module.getStorageUpgradeLevel(), MAX_UPGRADE);
        g.drawString(font, Gui.fit(font, progress, w - 28), x + 24, top + 16, 0xFFAAAAAA, true);

        if (hovered || upgrade.isHovered()) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable("com.minecolonies.coremod.gui.warehouse.upgrade"));
            lines.add(Component.translatable("dalnotor.hut.warehouse.upgrade_hint", SLOTS_PER_UPGRADE)
                    .withStyle(ChatFormatting.GRAY));
            switch (state) {
                case LOW_LEVEL -> lines.add(Component.translatable("dalnotor.hut.warehouse.needs_level",
                        building().getBuildingMaxLevel()).withStyle(ChatFormatting.RED));
                case DONE -> lines.add(Component.translatable("dalnotor.hut.warehouse.upgrade_done")
                        .withStyle(ChatFormatting.GREEN));
                case GIVEN -> lines.add(Component.translatable("dalnotor.hut.warehouse.upgrade_given")
                        .withStyle(ChatFormatting.GREEN));
                case MISSING -> lines.add(Component.translatable("dalnotor.hut.warehouse.upgrade_missing")
                        .withStyle(ChatFormatting.RED));
                case AVAILABLE -> lines.add(Component.translatable("dalnotor.hut.warehouse.upgrade_ready",
                        emeraldBlocks()).withStyle(ChatFormatting.GREEN));
            }
            tooltip.set(lines);
        }
    }

    private void renderContents(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        int rx = rightX();
        int rw = rightWidth();
        heading(g, Component.translatable("dalnotor.hut.warehouse.contents", storage.items().size()), rx, y, rw);
        // Starts below the heading of 12 and the 16 high search box with its margins.
        int top = y + 12 + 22;
        // The grid is centred in the right-hand column.
        int columns = ItemGrid.columnsFor(rw);
        // For example, a column 200 wide and a grid 162 wide leave 19 pixels on each side.
        int gridX = rx + (rw - ItemGrid.width(columns)) / 2;
        // Each row takes 18 pixels. For example, a height of 200 leaves 166 pixels below top,
        // which gives 9 rows.
        grid.set(gridX, top, columns, (y + height - top) / 18);
        grid.render(g, font, mouseX, mouseY, tooltip, stack -> false);
        // Tells an empty storage apart from a search that matches nothing.
        if (grid.items().isEmpty()) {
            Component empty = storage.items().isEmpty()
                    ? Component.translatable(module == null ? "dalnotor.hut.storage.empty" : "dalnotor.hut.warehouse.empty")
                    : Component.translatable("dalnotor.hut.search_none");
            g.drawString(font, Gui.fit(font, empty, rw - 8), gridX + 4, top + 5, 0xFF555555, false);
        }
    }

    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The grid handles its own clicks, such as on the scroll bar, before an item click is
        // looked for.
        if (grid.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        // Only the left button locates an item.
        ItemStack stack = button == 0 ? grid.itemAt(mouseX, mouseY) : null;
        if (stack == null) {
            return false;
        }
        Gui.clickSound();
        locate(stack);
        return true;
    }

    /**
     * Marks the containers of this building that hold the item, with the amount
     * each one holds, for sixty seconds, then closes the screen.
     * <p>
     * Highlights from an earlier locate under the same key are cleared first.
     */
    private void locate(ItemStack item) {
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) {
            return;
        }
        // Only one locate's boxes are shown at a time.
        HighlightManager.clearHighlightsForKey(HIGHLIGHT_KEY);
        for (BlockPos pos : containers(building(), module == null)) {
            // Positions out of loaded chunks are skipped and get no box.
            if (!level.isLoaded(pos)) {
                continue;
            }
            // Only racks have an inventory to search.
            if (!(level.getBlockEntity(pos) instanceof AbstractTileEntityRack rack)) {
                continue;
            }
            int count = 0;
            IItemHandler inventory = rack.getInventory();
            for (int i = 0; i < inventory.getSlots(); i++) {
                ItemStack stack = inventory.getStackInSlot(i);
                // Matches by item and components, like the grouping in scan, so stacks of every
                // size add up.
                if (ItemStack.isSameItemSameComponents(stack, item)) {
                    count += stack.getCount();
                }
            }
            // Only containers holding the item get a box. The colour has alpha 0x80, red 255 × (2
            // − count/32) and green 255 × count/32, each clamped to 0–255. A count of 1 gives red
            // with green 7, 32 gives yellow, 48 gives red 127 with full green, and 64 or more
            // gives pure green.
            if (count <= 0) {
                continue;
            }
            // Red for a few, shifting to green for many.
            int colour = 0x80000000
                    | Mth.clamp((int) (255 * (2 - count / 32f)), 0, 255) << 16
                    | Mth.clamp(255 * count / 32, 0, 255) << 8;
            TimedBoxRenderData render = new TimedBoxRenderData(pos)
                    .setDuration(Duration.ofSeconds(60))
                    .addText(Integer.toString(count))
                    .setColor(colour);

            // Keyed by position, so each container carries one box under this key.
            HighlightManager.addHighlight(HIGHLIGHT_KEY, pos.toString(), render);
        }
        MessageUtils.format("com.minecolonies.coremod.locating").sendTo(mc.player);
        // The screen is closed so the boxes in the world can be seen.
        screen.onClose();
    }

    @Override
    protected boolean mouseDragged(double mouseX, double mouseY) {
        return grid.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased() {
        grid.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return grid.mouseScrolled(mouseX, mouseY, delta);
    }
}
