/*
 * Replaces the Architect's Cutter screen with three panes: block groups on the left, a variant
 * grid on top, and material input slots with captions below. Every selection goes through the
 * menu's button ids: group ids come first, and variant ids follow them, offset by the group count.
 * `press` applies each id to the client menu and forwards it to the server only when the menu
 * accepts it. Each frame, `renderBg` clears the shared tooltip, the three panes may fill it, and
 * `render` draws it afterwards. The chosen group and variant are kept in static fields so that
 * `containerTick` can restore them on the next open.
 */
package fr.dalnotor.client.domum;

import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlock;
import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlockComponent;
import com.ldtteam.domumornamentum.block.ModBlocks;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;
import com.ldtteam.domumornamentum.container.ArchitectsCutterContainer;
import com.ldtteam.domumornamentum.item.interfaces.IDoItem;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Replacement for Domum Ornamentum's Architect's Cutter screen. Three panes: the block groups on the left,
 * the variant grid on top, and the material input slots with their captions below.
 *
 * <p>Once an output exists, each variant in the grid is shown textured with the placed materials.
 */
public final class CutterScreen extends AbstractContainerScreen<ArchitectsCutterContainer> {

    /** Width of the group list to the left of the menu. */
    static final int SIDE = 126;
    /** Room above the menu inside the frame. */
    static final int TOP = 22;

    /**
     * Menu area in screen pixels. The frame adds the group pane on the left and a title strip on
     * top, giving a 368 by 224 frame.
     */
    private static final int MENU_WIDTH = 242;
    private static final int MENU_HEIGHT = 202;
    private static final int FRAME_WIDTH = MENU_WIDTH + SIDE;
    private static final int FRAME_HEIGHT = MENU_HEIGHT + TOP;

    /**
     * Grid geometry: 11 columns by 3 rows of 18-pixel slots, so 33 variants are visible at once.
     */
    private static final int GROUP_ROW = 18;
    private static final int SLOT = 18;
    private static final int COLUMNS = 11;
    private static final int ROWS = 3;

    private static final ResourceLocation CRAFTING_TABLE =
        ResourceLocation.withDefaultNamespace("textures/gui/container/crafting_table.png");

    /** Selection survives across opens. */
    private static int groupIndexCache = 0;
    /**
     * Stores the button id of the variant, not its index in the grid. -1 means none, and
     * `containerTick` replaces it with the first variant's id.
     */
    private static int variantIndexCache = -1;

    /**
     * Filled with a new row layout on every frame by `renderGroups` and queried again by the mouse
     * handlers.
     */
    private final ScrollArea groupList = new ScrollArea();
    private final Tooltip tooltip = new Tooltip();

    /**
     * Top-left corner of the whole frame. `leftPos` and `topPos` are derived from it in `init`.
     */
    private int frameLeft, frameTop;
    /**
     * First visible grid row. It is clamped to `maxVariantRow()` on every render, because the
     * group can change to one with fewer rows.
     */
    private int variantRow;
    private boolean draggingScroller;

    /** Cached grid, recomputed only when the selected group or the placed materials change. */
    private List<ItemStack> shownVariants = List.of();
    /** What {@link #shownVariants} was built for. */
    @Nullable private String shownKey;

    public CutterScreen(ArchitectsCutterContainer menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The image size covers only the menu area, and `init` repositions it inside the wider
        // frame.
        imageWidth = MENU_WIDTH;
        imageHeight = MENU_HEIGHT;
    }

    /**
     * A fresh copy of the group keys. A group's position in this list is used as its button id,
     * and its size is the offset of the variant ids.
     */
    private static List<ResourceLocation> groups() {
        return new ArrayList<>(ModBlocks.getInstance().getOrComputeItemGroups().keySet());
    }

    /**
     * Returns an empty list when no group is selected or the group has no entry, so callers never
     * see null.
     */
    private List<ItemStack> variants() {
        ResourceLocation group = menu.getCurrentGroup();
        if (group == null) {
            return List.of();
        }
        List<ItemStack> list = ModBlocks.getInstance().getOrComputeItemGroups().get(group);
        return list == null ? List.of() : list;
    }

    /** Our own translation when there is one, else Domum's group key. */
    static Component groupName(ResourceLocation group) {
        // For a group "ns:path", tries "dalnotor.cutter.group.path" first, then
        // "cuttergroup.ns.path".
        String ours = "dalnotor.cutter.group." + group.getPath();
        if (I18n.exists(ours)) {
            return Component.translatable(ours);
        }
        return Component.translatable("cuttergroup." + group.getNamespace() + "." + group.getPath());
    }

    /** Caption for a material input slot: our own translation when there is one, else Domum's description. */
    @Nullable
    private Component inputName(int slot) {
        ItemStack variant = menu.getCurrentVariant();
        if (variant == null || !(variant.getItem() instanceof IDoItem item)) {
            return null;
        }
        // Slot i is captioned with the variant's i-th input id. Slots past the end of that list
        // get no caption.
        List<ResourceLocation> ids = item.getInputIds();
        if (slot >= ids.size()) {
            return null;
        }
        ResourceLocation id = ids.get(slot);
        String ours = "dalnotor.cutter.input." + id.getPath();
        if (I18n.exists(ours)) {
            return Component.translatable(ours);
        }
        return Component.translatable(id.getNamespace() + ".desc." + id.getPath(),
            Component.translatable("domum_ornamentum.desc.material", ""));
    }

    /**
     * The slots the chosen block takes (its texturable components); falls back to the menu's slot count
     * when the variant isn't a materially textured block.
     */
    private int usedInputs() {
        // For example, a block with 2 components in a 3-slot menu returns 2, and `renderCraft`
        // dims the third slot.
        ItemStack variant = menu.getCurrentVariant();
        if (variant != null && variant.getItem() instanceof BlockItem item && item.getBlock() instanceof IMateriallyTexturedBlock tex) {
            return tex.getComponents().size();
        }
        return inputSlots();
    }

    /** Number of material input slots in the menu. */
    private int inputSlots() {
        return menu.inputInventory.getContainerSize();
    }

    private List<ItemStack> shownVariants() {
        List<ItemStack> variants = variants();
        // Texturing happens only once the menu shows an output. Before that, the raw group list is
        // shown unchanged.
        boolean texturize = menu.outputInventorySlot.hasItem();
        // Keyed on the group, whether an output exists, and the placed input items.
        StringBuilder key = new StringBuilder(String.valueOf(menu.getCurrentGroup())).append(texturize);
        if (texturize) {
            // Each slot adds "|" plus its item's string form, so swapping a material changes the
            // key and forces a rebuild.
            for (int i = 0; i < inputSlots(); i++) {
                key.append('|').append(menu.inputInventory.getItem(i).getItem());
            }
        }
        // A key that has not changed returns the cached list, which avoids copying and rewriting
        // every variant on every frame.
        if (!key.toString().equals(shownKey)) {
            shownKey = key.toString();
            if (!texturize) {
                // Holds the group's own list, not a copy, so nothing here may modify it.
                shownVariants = variants;
            } else {
                List<ItemStack> list = new ArrayList<>();
                for (ItemStack variant : variants) {
                    list.add(texturized(variant));
                }
                shownVariants = list;
            }
        }
        return shownVariants;
    }

    /**
     * A copy of the variant textured with the placed materials; only inputs whose item is a block are used,
     * component by component in input order.
     */
    private ItemStack texturized(ItemStack variant) {
        // Works on a copy, so the group's stacks stay untextured. A non-textured variant comes
        // back as an unchanged copy.
        ItemStack copy = variant.copy();
        if (!(copy.getItem() instanceof BlockItem item) || !(item.getBlock() instanceof IMateriallyTexturedBlock tex)) {
            return copy;
        }
        MaterialTextureData.Builder builder = MaterialTextureData.builder();
        int index = 0;
        for (IMateriallyTexturedBlockComponent component : tex.getComponents()) {
            // Component i takes input slot i. An input that is not a block item, or a component
            // past the slot count, leaves that component unset in the builder.
            if (index < inputSlots() && menu.inputInventory.getItem(index).getItem() instanceof BlockItem source) {
                builder.setComponent(component.getId(), source.getBlock());
            }
            index++;
        }
        builder.writeToItemStack(copy);
        return copy;
    }

    private boolean isSelected(ItemStack variant) {
        ItemStack current = menu.getCurrentVariant();
        // The identity check is a fast path. Otherwise the item and its components must match,
        // which is why callers pass the untextured original.
        return current != null && (current == variant || ItemStack.isSameItemSameComponents(current, variant));
    }

    // --- actions go through the menu's own button protocol ---

    private void press(int id) {
        // The server is told only after the client menu accepts the id, so both sides apply the
        // same click.
        if (minecraft != null && minecraft.player != null && minecraft.gameMode != null
            && menu.clickMenuButton(minecraft.player, id)) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    private void selectGroup(int index) {
        minecraftSound();
        // Resets the grid to its top row, because the new group's rows start over.
        groupIndexCache = index;
        variantRow = 0;
        // After the group click, the first variant's id equals the group count, since variant ids
        // start right after the group ids.
        press(index);
        // Then its first variant: variant button ids start right after the group ids.
        variantIndexCache = groups().size();
        press(variantIndexCache);
    }

    private void selectVariant(int index) {
        minecraftSound();
        // Converts the grid index into a button id. For example, with 12 groups, index 3 becomes
        // id 15.
        variantIndexCache = index + groups().size();
        press(variantIndexCache);
    }

    private static void minecraftSound() {
        Minecraft.getInstance().getSoundManager()
            .play(SimpleSoundInstance.forUI(SoundEvents.UI_STONECUTTER_SELECT_RECIPE, 1));
    }

    /** Selects a group and one of its variants on the menu directly, without sending anything to the server. */
    void previewSelect(Player player, int group, int variant) {
        // Calls only `clickMenuButton` on the client menu, unlike `press`, so the server's menu is
        // not told about the selection.
        menu.clickMenuButton(player, group);
        menu.clickMenuButton(player, groups().size() + variant);
    }

    @Override
    protected void init() {
        super.init();
        // Centres the whole frame, then places the menu area at its offset. This must come after
        // `super.init`, which centres the menu area alone.
        frameLeft = (width - FRAME_WIDTH) / 2;
        frameTop = (height - FRAME_HEIGHT) / 2;
        leftPos = frameLeft + SIDE;
        topPos = frameTop + TOP;
    }

    /** Reselects the remembered group and variant while the menu has none. */
    @Override
    protected void containerTick() {
        // Runs every tick, so a selection the menu lacks is requested again until the menu reports
        // one.
        int groupCount = groups().size();
        if (groupCount == 0) {
            return;
        }
        if (menu.getCurrentGroup() == null) {
            // Clamps the remembered group to the last index, in case fewer groups exist now than
            // when it was saved.
            press(Math.min(groupIndexCache, groupCount - 1));
        } else if (menu.getCurrentVariant() == null) {
            // Resets to the first variant's id when the cache is unset (-1 is below the group
            // count) or points past the current group's variants.
            if (variantIndexCache < groupCount || variantIndexCache - groupCount >= variants().size()) {
                variantIndexCache = groupCount;
            }
            press(variantIndexCache);
        }
    }

    private int gridX() {
        return leftPos + 8;
    }

    private int gridY() {
        // Measured from the frame's top, not from `topPos`, so the grid sits 6 pixels into the
        // title strip above the menu area.
        return frameTop + 16;
    }

    private int scrollerX() {
        // Four pixels right of the 198-pixel-wide grid.
        return gridX() + COLUMNS * SLOT + 4;
    }

    private int maxVariantRow() {
        // Rows needed beyond the three visible ones, using rounded-up division. For example, 40
        // variants need 4 rows, giving 1. 33 variants give 0.
        return Math.max(0, (variants().size() + COLUMNS - 1) / COLUMNS - ROWS);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Cleared first, so only the pane under the mouse in this frame can set the tooltip that
        // `render` draws.
        tooltip.clear();
        Gui.panel(g, frameLeft, frameTop, FRAME_WIDTH, FRAME_HEIGHT);

        renderGroups(g, mouseX, mouseY);
        renderVariants(g, mouseX, mouseY);
        renderCraft(g, mouseX, mouseY);

        // Player inventory slots, after the input slots and the output slot.
        for (int i = inputSlots() + 1; i < menu.slots.size(); i++) {
            // The loop assumes the menu lists its input slots first and the output slot right
            // after them.
            Slot slot = menu.slots.get(i);
            Gui.slot(g, leftPos + slot.x - 1, topPos + slot.y - 1);
        }
    }

    private void renderGroups(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, Component.translatable("dalnotor.cutter.groups"),
            frameLeft + 9, frameTop + 6, 0xFF404040, false);

        List<ResourceLocation> groups = groups();
        Map<ResourceLocation, List<ItemStack>> items = ModBlocks.getInstance().getOrComputeItemGroups();

        int top = frameTop + 18;
        // The list sits at y+18 and runs down to 8 pixels above the frame bottom, 198 pixels in
        // all. Its content height is one 18-pixel row per group.
        groupList.set(frameLeft + 8, top, 114, frameTop + FRAME_HEIGHT - 8 - top, groups.size() * GROUP_ROW, GROUP_ROW);
        groupList.begin(g);
        for (int i = 0; i < groups.size(); i++) {
            int rowY = groupList.listY() + i * GROUP_ROW;
            // Skips rows lying entirely outside the visible window of the scroll area.
            if (rowY + GROUP_ROW < groupList.visibleTop() || rowY > groupList.visibleBottom()) {
                continue;
            }
            ResourceLocation group = groups.get(i);
            boolean selected = group.equals(menu.getCurrentGroup());
            if (selected) {
                g.fill(groupList.listX(), rowY, groupList.listX() + groupList.listWidth(), rowY + GROUP_ROW, 0x40FFFFFF);
            }
            boolean hovered = groupList.hover(g, mouseX, mouseY, rowY, GROUP_ROW);

            // Each row's icon is the first stack in its group.
            List<ItemStack> list = items.get(group);
            if (list != null && !list.isEmpty()) {
                g.renderItem(list.get(0), groupList.listX() + 2, rowY + 1);
            }
            Component name = groupName(group);
            // Leaves room for the 16-pixel icon and its margins before the name.
            int textWidth = groupList.listWidth() - 24;
            g.drawString(font, Gui.fit(font, name, textWidth),
                groupList.listX() + 21, rowY + 5, selected ? 0xFFFFFF55 : 0xFFFFFFFF, true);

            if (hovered) {
                List<Component> lines = new ArrayList<>();
                lines.add(name);
                lines.add(Component.translatable("dalnotor.cutter.group_count",
                    list == null ? 0 : list.size()).withStyle(ChatFormatting.GRAY));
                tooltip.set(lines);
            }
        }
        groupList.end(g);
    }

    private void renderVariants(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, leftPos + 8, frameTop + 6, 0xFF404040, false);
        ResourceLocation group = menu.getCurrentGroup();
        if (group != null) {
            Component name = groupName(group);
            int w = Math.min(font.width(name), 90);
            g.drawString(font, Gui.fit(font, name, 90),
                leftPos + MENU_WIDTH - 8 - w, frameTop + 6, 0xFF555555, false);
        }

        List<ItemStack> variants = shownVariants();
        List<ItemStack> original = variants();
        // Clamped here so that a shorter group never leaves the grid scrolled past its last row.
        variantRow = Math.min(variantRow, maxVariantRow());

        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                int sx = gridX() + column * SLOT;
                int sy = gridY() + row * SLOT;
                Gui.slot(g, sx, sy);
                int index = (variantRow + row) * COLUMNS + column;
                // Both lists are checked, so an index can never go past either one.
                if (index >= variants.size() || index >= original.size()) {
                    continue;
                }
                // Highlights the cell with a green border around a grey fill.
                if (isSelected(original.get(index))) {
                    g.fill(sx + 1, sy + 1, sx + SLOT - 1, sy + SLOT - 1, 0xFF55FF55);
                    g.fill(sx + 2, sy + 2, sx + SLOT - 2, sy + SLOT - 2, 0xFF8B8B8B);
                }
                // The shown (possibly texturized) copy; selection is matched against the original.
                g.renderItem(variants.get(index), sx + 1, sy + 1);
                if (Gui.inside(mouseX, mouseY, sx, sy, SLOT, SLOT)) {
                    Gui.slotHighlight(g, sx, sy);
                    tooltip.set(variants.get(index));
                }
            }
        }
        int max = maxVariantRow();
        // The thumb position is the ratio of the current row to the maximum. The bar is drawn
        // inactive when there is nothing to scroll.
        Gui.scrollbar(g, scrollerX(), gridY(), ROWS * SLOT, max == 0 ? 0 : (float) variantRow / max, max > 0);
    }

    private void renderCraft(GuiGraphics g, int mouseX, int mouseY) {
        ItemStack variant = menu.getCurrentVariant();
        Component status;
        if (menu.outputInventorySlot.hasItem()) {
            status = Component.translatable("dalnotor.cutter.result",
                menu.outputInventorySlot.getItem().getHoverName());
        } else if (variant != null) {
            status = Component.translatable("dalnotor.cutter.place", variant.getHoverName());
        } else {
            status = Component.translatable("dalnotor.cutter.pick");
        }
        // The status line under the grid shows the result when there is an output, the chosen
        // variant when there is one, and otherwise a prompt to pick.
        g.drawString(font, Gui.fit(font, status, MENU_WIDTH - 2 * 8),
            leftPos + 8, gridY() + ROWS * SLOT + 5, 0xFF404040, false);

        // Input slots the chosen block doesn't use are dimmed.
        int used = usedInputs();
        for (int i = 0; i < inputSlots(); i++) {
            Slot slot = menu.slots.get(i);
            int sx = leftPos + slot.x - 1;
            int sy = topPos + slot.y - 1;
            Gui.slot(g, sx, sy);
            // Slots beyond `usedInputs()` get a translucent dark overlay and no caption.
            if (i >= used) {
                g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x60000000);
                continue;
            }
            Component name = inputName(i);
            if (name != null) {
                // The caption is right-aligned 4 pixels left of the slot. Its width is capped at
                // the space between the menu's left margin and the slot. For example, slot.x 50
                // leaves 37 pixels.
                int room = slot.x - 1 - 12;
                int w = Math.min(font.width(name), room);
                g.drawString(font, Gui.fit(font, name, room), sx - 4 - w, sy + 5, 0xFF404040, false);
                // The full caption appears as a tooltip only when `Gui.fit` had to shorten it and
                // the mouse is over the caption area.
                if (Gui.isCut(font, name, room) && Gui.inside(mouseX, mouseY, leftPos + 8, sy, room, SLOT)) {
                    tooltip.set(name);
                }
            }
        }

        // Arrow and output frame from the vanilla crafting table texture.
        Slot output = menu.outputInventorySlot;
        // The arrow sits 30 pixels left of the output frame, and the 26-pixel frame surrounds the
        // output slot with a 5-pixel margin.
        g.blit(CRAFTING_TABLE, leftPos + output.x - 5 - 30, topPos + output.y, 90.0F, 35.0F, 22, 15, 256, 256);
        g.blit(CRAFTING_TABLE, leftPos + output.x - 5, topPos + output.y - 5, 119.0F, 30.0F, 26, 26, 256, 256);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Coordinates are relative to the menu area. Overriding this method stops the default
        // title drawing, since `renderVariants` draws the title itself.
        g.drawString(font, playerInventoryTitle, 40, 108, 0xFF404040, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // The vanilla item tooltip of a filled slot takes priority. The screen's own tooltip shows
        // only when the cursor carries nothing.
        if (hoveredSlot != null && hoveredSlot.hasItem()) {
            renderTooltip(g, mouseX, mouseY);
        } else if (menu.getCarried().isEmpty()) {
            tooltip.render(g, font, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Any new click ends a previous scrollbar drag.
        draggingScroller = false;
        // The group list's scrollbar first, then the selecting grids.
        if (groupList.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        if (button == 0 && groupList.overRows(mouseX, mouseY)) {
            // Converts the pointer position to a row index from the list's current origin, in
            // 18-pixel rows.
            int index = (int) Math.floor((mouseY - groupList.listY()) / GROUP_ROW);
            if (index >= 0 && index < groups().size()) {
                selectGroup(index);
                return true;
            }
        }
        // A click anywhere on the grid is consumed, even on an empty cell, so it never falls
        // through to the slots.
        if (button == 0 && Gui.inside(mouseX, mouseY, gridX(), gridY(), COLUMNS * SLOT, ROWS * SLOT)) {
            int index = (variantRow + (int) ((mouseY - gridY()) / SLOT)) * COLUMNS
                + (int) ((mouseX - gridX()) / SLOT);
            if (index >= 0 && index < variants().size()) {
                selectVariant(index);
            }
            return true;
        }
        // The scrollbar only accepts clicks when the grid has hidden rows. The click jumps the
        // view and starts a drag.
        if (button == 0 && maxVariantRow() > 0 && Gui.inside(mouseX, mouseY, scrollerX(), gridY(), 14, ROWS * SLOT)) {
            draggingScroller = true;
            scrollTo(mouseY);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void scrollTo(double mouseY) {
        // The thumb can travel 37 pixels (54 minus 17).
        double travel = ROWS * SLOT - 17;
        // Measures from the thumb's centre, 8.5 pixels below the top of the grid. For example,
        // mouseY = gridY + 27 gives 18.5 / 37 = 0.5.
        double progress = (mouseY - gridY() - 1 - 7.5) / travel;
        // Clamped to 0..1 and rounded to the nearest row. With a maximum of 2 rows, progress 0.5
        // selects row 1.
        variantRow = (int) Math.round(Math.max(0, Math.min(1, progress)) * maxVariantRow());
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScroller) {
            scrollTo(mouseY);
            return true;
        }
        // A scrollbar drag on the grid takes priority, then the group list, then the default
        // handler.
        return groupList.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        draggingScroller = false;
        groupList.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (groupList.mouseScrolled(mouseX, mouseY, scrollY)) {
            return true;
        }
        // The hit area is one column wider than the grid, so the wheel also works over the grid's
        // scrollbar.
        if (Gui.inside(mouseX, mouseY, gridX(), gridY(), (COLUMNS + 1) * SLOT, ROWS * SLOT)) {
            // Scrolling up (positive) moves one row toward the top, and the result is clamped to
            // 0..`maxVariantRow()`.
            variantRow = Math.max(0, Math.min(maxVariantRow(), variantRow - (int) Math.signum(scrollY)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int left, int top, int button) {
        // Uses the whole frame, group pane included, so clicks there are not treated as clicks
        // outside the screen, which would drop the carried stack.
        return mouseX < frameLeft || mouseY < frameTop
            || mouseX >= frameLeft + FRAME_WIDTH || mouseY >= frameTop + FRAME_HEIGHT;
    }
}
