/*
 * Draws and hit-tests the shared frame of a citizen screen: a row of page tabs above a fixed-width
 * panel, the name and job lines, a live portrait with armour and hand slots, vital bars and the
 * current activity. left and top stay zero until layout runs, so layout must come before any
 * rendering or hit testing. renderBackground must run before renderForeground, so inactive tabs
 * end up behind the panel and the active tab on top of it. tick swaps in the colony's latest
 * citizen view on each call and recounts top-level open requests every twentieth call. That cached
 * count drives the requests tab badge and its tooltip, and collectTooltip tests the same
 * rectangles the renderer draws.
 */
package fr.dalnotor.client.citizen;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.entity.citizen.VisibleCitizenStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Geometry, cached live data, control rendering and hit testing for one panel/tab set. */
final class CitizenFrame {
    /**
     * Panel width in pixels; layout centres the panel on it and the debug tab is pinned against
     * its right edge.
     */
    static final int WIDTH = 265;

    static final int CONTENT_X = 7;
    static final int MENU_Y = 12;
    private static final int BOTTOM_EXTRA = 10;
    static final int PAGE_Y = 34;
    private static final int NAME_Y = 6;
    private static final int IDENTITY_Y = 17;

    static final int CONTENT_WIDTH = 162;
    private static final int TAB_WIDTH = 26;
    private static final int TAB_HEIGHT = 32;
    private static final int TAB_STEP = 27; // slight overlap between adjacent tabs
    static final int TAB_RISE = 28; // how far a tab protrudes above the panel top

    private static final int PORTRAIT_X = 171;
    private static final int PORTRAIT_Y = 34;
    private static final int PORTRAIT_WIDTH = 50;
    private static final int PORTRAIT_HEIGHT = 72;
    static final int ARMOR_X = 222;
    static final int ARMOR_Y = 34;
    private static final int HANDS_X = 240;
    private static final int MAIN_HAND_Y = 70;
    private static final int OFF_HAND_Y = 88;
    private static final int VITALS_X = 171;
    private static final int HEARTS_Y = 111;
    private static final int FOOD_Y = 122;
    private static final int HAPPINESS_Y = 133;
    private static final int VITALS_WIDTH = 81;
    private static final int ACTIVITY_Y = 148;
    private static final int COLUMN_WIDTH = 87;
    // Width available to the name and identity lines.
    private static final int TEXT_WIDTH = 161;

    // Armour slots top (head) to bottom (feet), with vanilla's matching empty-slot backgrounds.
    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };
    /**
     * Indexed in step with ARMOR, so both arrays must keep the same order and length:
     * renderForeground uses one loop index for both.
     */
    private static final ResourceLocation[] EMPTY_ARMOR = {
            InventoryMenu.EMPTY_ARMOR_SLOT_HELMET, InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE,
            InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS, InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS
    };
    /**
     * Background shown in the main-hand slot when it holds nothing or the entity is not loaded.
     */
    private static final ResourceLocation EMPTY_MAIN_HAND =
            ResourceLocation.withDefaultNamespace("item/empty_slot_sword");

    /**
     * tick recounts open requests on every call whose counter is a multiple of this value.
     */
    private static final int REFRESH_TICKS = 20;

    private final Minecraft mc = Minecraft.getInstance();
    private final Font font = mc.font;
    private final CitizenPage page;
    /**
     * The pages offered as tabs, fixed when the frame is built; page is the one drawn as selected.
     */
    private final List<CitizenPage> tabs = new ArrayList<>();

    /**
     * Replaced on every tick with the colony's current view, so displayed values follow live data.
     */
    private ICitizenDataView citizen;
    private int rows;
    private int left;
    private int top;
    /**
     * Cached number of top-level open requests; it changes only in the constructor and on every
     * REFRESH_TICKS-th tick.
     */
    private int requestCount;
    private int ticks;

    CitizenFrame(final ICitizenDataView citizen, final CitizenPage page, final int rows) {
        this.citizen = citizen;
        this.page = page;
        this.rows = rows;
        for (final CitizenPage tab : CitizenPage.values()) {
            // The debug tab is added only if debug mode is on when the frame is built; toggling it
            // later does not change this frame's tabs.
            if (tab != CitizenPage.DEBUG || CitizenInfo.debugEnabled()) {
                tabs.add(tab);
            }
        }
        // Counted once up front so the badge is correct before the first periodic recount.
        countRequests();
    }

    /** Panel height for a given content row count. */
    static int height(final int rows) {
        // The 18-pixel slot rows are counted as at least three. For example, rows 2 gives 130 +
        // 3*18 + 10 = 194, and rows 8 gives 130 + 144 + 10 = 284.
        return 130 + Math.max(3, rows) * 18 + BOTTOM_EXTRA;
    }

    int height() {
        return height(rows);
    }

    /**
     * Centres the panel and the tabs above it. For example, width 427 gives left (427-265)/2 = 81.
     * Height 240 with a 194-high panel gives top (240-194-28)/2+28 = 37. On short screens top is
     * clamped to 28, so the tab row never starts above the screen edge.
     */
    void layout(final int screenWidth, final int screenHeight) {
        left = (screenWidth - WIDTH) / 2;
        // Keep room above for the tab row.
        top = Math.max(TAB_RISE, (screenHeight - height() - TAB_RISE) / 2 + TAB_RISE);
    }

    /**
     * Only height changes here; top keeps its old value until layout runs again.
     */
    void setRows(final int rows) {
        this.rows = rows;
    }

    int left() {
        return left;
    }

    int locateX() {
        // Measured from the panel's right edge: left + 265 - 7 - 20 = left + 238.
        return left + WIDTH - CONTENT_X - 20;
    }

    int locateY() {
        return top + 5;
    }

    int top() {
        return top;
    }

    ICitizenDataView citizen() {
        return citizen;
    }

    CitizenPage page() {
        return page;
    }

    void tick() {
        citizen = CitizenInfo.refresh(citizen);
        // Pre-increment makes the first recount happen on the 20th call, not the first.
        if (++ticks % REFRESH_TICKS == 0) {
            countRequests();
        }
    }

    private void countRequests() {
        // Only depth-0 nodes are counted, so children inlined by openRequests do not inflate the
        // badge.
        requestCount = (int) CitizenInfo.openRequests(citizen).stream().filter(node -> node.depth() == 0).count();
    }

    int requestCount() {
        return requestCount;
    }

    @Nullable
    LivingEntity entity() {
        return CitizenInfo.entity(citizen);
    }

    void renderBackground(final GuiGraphics g) {
        // Inactive tabs sit behind the panel edge; the active tab is drawn afterwards so it
        // merges with the panel, like vanilla's creative tabs.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i) != page) {
                renderTab(g, i, false);
            }
        }
        // Drawn after the inactive tabs so the panel covers their lower ends.
        Gui.panel(g, left, top, WIDTH, height());
    }

    /**
     * inventory tells whether an inventory display occupies the armour area; in that case the
     * armour slots are left out here and in collectTooltip.
     */
    void renderForeground(final GuiGraphics g, final int mouseX, final int mouseY, final boolean inventory) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i) == page) {
                renderTab(g, i, true);
            }
        }

        // Identity column.
        final Component name = Component.literal(citizen.getName());
        g.drawString(font, name, left + CONTENT_X + 1, top + NAME_Y, 0xFF404040, false);
        // Gender sign right next to the name.
        final int nameEnd = left + CONTENT_X + 1 + font.width(name) + 3;
        Gui.gender(g, nameEnd, top + NAME_Y - 1, citizen.isFemale() ? 'f' : 'm');
        // The job and building line is cut to TEXT_WIDTH so long building names cannot run into
        // the portrait.
        g.drawString(font, Gui.fit(font, identity(), TEXT_WIDTH),
                left + CONTENT_X + 1, top + IDENTITY_Y, 0xFF555555, false);

        // Portrait holder: a small black panel.
        final LivingEntity entity = entity();
        Gui.inset(g, left + PORTRAIT_X, top + PORTRAIT_Y, PORTRAIT_WIDTH, PORTRAIT_HEIGHT, 0xFF000000);
        if (entity != null) {
            renderPortrait(g, entity, mouseX, mouseY);
        } else {
            final Component away = Component.translatable("dalnotor.citizen.away");
            // Centred horizontally in the holder; the -4 lifts the line by about half a text
            // height so it sits in the vertical middle.
            g.drawString(font, away, left + PORTRAIT_X + (PORTRAIT_WIDTH - font.width(away)) / 2,
                    top + PORTRAIT_Y + PORTRAIT_HEIGHT / 2 - 4, 0xFFAAAAAA, true);
        }

        // Armour slots are only drawn here when the inventory is not shown.
        if (!inventory) {
            for (int i = 0; i < ARMOR.length; i++) {
                // Slots are stacked at an 18-pixel pitch, head at ARMOR_Y down to feet at ARMOR_Y
                // + 54.
                final int slotY = top + ARMOR_Y + i * 18;
                Gui.slot(g, left + ARMOR_X, slotY);
                Gui.slotItem(g, font, left + ARMOR_X, slotY, armor(entity, i), EMPTY_ARMOR[i]);
            }
        }
        Gui.slot(g, left + HANDS_X, top + MAIN_HAND_Y);
        Gui.slotItem(g, font, left + HANDS_X, top + MAIN_HAND_Y,
                entity == null ? ItemStack.EMPTY : entity.getMainHandItem(), EMPTY_MAIN_HAND);
        Gui.slot(g, left + HANDS_X, top + OFF_HAND_Y);
        Gui.slotItem(g, font, left + HANDS_X, top + OFF_HAND_Y,
                entity == null ? ItemStack.EMPTY : entity.getOffhandItem(), InventoryMenu.EMPTY_ARMOR_SLOT_SHIELD);

        // Vital bars under the portrait.
        Vitals.hearts(g, citizen, left + VITALS_X, top + HEARTS_Y);
        Vitals.food(g, citizen, left + VITALS_X, top + FOOD_Y);
        Vitals.happiness(g, citizen.getHappiness(), left + VITALS_X, top + HAPPINESS_Y);

        // Activity: a status icon and the current task, centred in the column.
        final VisibleCitizenStatus status = citizen.getVisibleStatus();
        final ItemStack icon = VanillaIcons.status(status);
        // Reserves 12 pixels when there is an icon: the icon is drawn 10 wide, plus a small gap
        // before the text.
        final int iconWidth = icon.isEmpty() ? 0 : 12;
        final Component activity = activity();
        final int textWidth = Math.min(font.width(activity), COLUMN_WIDTH - iconWidth);
        // The icon and text pair is centred in the column. For example, with an icon and 60-pixel
        // text, x offset is (87-12-60)/2 = 7. Text wider than 75 is clamped to 75 and shortened by
        // Gui.fit, giving offset 0.
        final int activityX = left + VITALS_X + (COLUMN_WIDTH - iconWidth - textWidth) / 2;
        VanillaIcons.item(g, icon, activityX, top + ACTIVITY_Y - 1, 10);
        g.drawString(font, Gui.fit(font, activity, COLUMN_WIDTH - iconWidth),
                activityX + iconWidth, top + ACTIVITY_Y, 0xFF404040, false);
    }

    /**
     * Without a work building only the job is shown; otherwise the job is combined with the
     * building's name and level.
     */
    private Component identity() {
        final Component job = CitizenInfo.jobName(citizen);
        if (CitizenInfo.building(citizen, citizen.getWorkBuilding()) == null) {
            return job;
        }
        return Component.translatable("dalnotor.citizen.identity",
                job, CitizenInfo.buildingName(citizen, citizen.getWorkBuilding(), "dalnotor.citizen.no_work"));
    }

    private Component activity() {
        // A null status falls back to the idle label; the status icon lookup in renderForeground
        // receives the same null.
        final VisibleCitizenStatus status = citizen.getVisibleStatus();
        return status == null
                ? Component.translatable("dalnotor.citizen.activity.idle")
                : Component.translatable(status.getTranslationKey());
    }

    private void renderTab(final GuiGraphics g, final int index, final boolean selected) {
        final CitizenPage tab = tabs.get(index);
        final int x = tabX(index);
        final int y = top - TAB_RISE;

        // Raised tabs use vanilla's top-tab sprites; the debug tab takes the last one.
        final int sprite = tab == CitizenPage.DEBUG ? 7 : Math.min(index + 1, 6);
        g.blitSprite(ResourceLocation.withDefaultNamespace(
                "container/creative_inventory/tab_top_" + (selected ? "selected_" : "unselected_") + sprite), x, y, TAB_WIDTH, TAB_HEIGHT);

        g.pose().pushPose();
        // Lifting the icon in z keeps it drawn over the tab sprite and the panel.
        g.pose().translate(0.0F, 0.0F, 100.0F);
        g.renderItem(tab.icon(), x + (TAB_WIDTH - 16) / 2, y + 1 + (TAB_HEIGHT - 16) / 2);
        // Request count in the item count area.
        if (tab == CitizenPage.REQUESTS && requestCount > 0) {
            // Uses the item count slot for the badge; counts above 99 are shown as 99+.
            g.renderItemDecorations(font, tab.icon(), x + (TAB_WIDTH - 16) / 2, y + 1 + (TAB_HEIGHT - 16) / 2,
                    requestCount > 99 ? "99+" : Integer.toString(requestCount));
        }
        g.pose().popPose();
    }

    private int tabX(final int index) {
        // The debug tab is pinned to the right edge.
        return tabs.get(index) == CitizenPage.DEBUG ? left + WIDTH - TAB_WIDTH : left + index * TAB_STEP;
    }

    private void renderPortrait(final GuiGraphics g, final LivingEntity entity, final int mouseX, final int mouseY) {
        // Set the hide-GUI option while drawing the portrait, then restore it.
        final boolean hideGui = mc.options.hideGui;
        mc.options.hideGui = true;
        try {
            final int x = left + PORTRAIT_X + 1;
            final int y = top + PORTRAIT_Y + 1;
            // The entity is framed one pixel inside the black holder on each side, at size 30,
            // turning toward the mouse.
            InventoryScreen.renderEntityInInventoryFollowsMouse(g,
                    x, y, x + PORTRAIT_WIDTH - 2, y + PORTRAIT_HEIGHT - 2, 30, 0.0625F, mouseX, mouseY, entity);
        } finally {
            // Restored in finally so an exception while drawing the entity cannot leave the option
            // changed.
            mc.options.hideGui = hideGui;
        }
    }

    private ItemStack armor(@Nullable final LivingEntity entity, final int index) {
        // The citizen's display armour wins; the entity's worn item is used only when that is null
        // or empty.
        final ItemStack shown = citizen.getDisplayArmor(ARMOR[index]);
        if (shown != null && !shown.isEmpty()) {
            return shown;
        }
        return entity == null ? ItemStack.EMPTY : entity.getItemBySlot(ARMOR[index]);
    }

    @Nullable
    CitizenPage tabAt(final double mouseX, final double mouseY) {
        for (int i = 0; i < tabs.size(); i++) {
            // The hit box is 28 high, the part that rises above the panel top; the lower 4 pixels
            // of the 32-high sprite count as panel.
            if (Gui.inside(mouseX, mouseY, tabX(i), top - TAB_RISE, TAB_WIDTH, 28)) {
                return tabs.get(i);
            }
        }
        return null;
    }

    boolean contains(final double mouseX, final double mouseY) {
        // Tabs lie above top, so they are tested separately from the panel rectangle.
        return Gui.inside(mouseX, mouseY, left, top, WIDTH, height())
                || tabAt(mouseX, mouseY) != null;
    }

    void collectTooltip(final Tooltip tooltip, final int mouseX, final int mouseY, final boolean inventory) {
        // Areas are tested in a fixed priority order and the first hit sets the tooltip: tabs,
        // name and job lines, armour, hands, then vitals and activity.
        final CitizenPage tab = tabAt(mouseX, mouseY);
        if (tab != null) {
            if (tab == CitizenPage.REQUESTS && requestCount > 0) {
                tooltip.set(List.of(tab.title(),
                        Component.translatable("dalnotor.citizen.requests.count", requestCount)
                                .withStyle(ChatFormatting.GRAY)));
            } else {
                tooltip.set(tab.title());
            }
            return;
        }
        // Each text line gets a 10-high box starting one pixel above its text.
        if (Gui.inside(mouseX, mouseY, left + CONTENT_X + 1, top + NAME_Y - 1, TEXT_WIDTH, 10)
                || Gui.inside(mouseX, mouseY, left + CONTENT_X + 1, top + IDENTITY_Y - 1, TEXT_WIDTH, 10)) {
            tooltip.set(List.of(Component.literal(citizen.getName()),
                    CitizenInfo.jobName(citizen).copy().withStyle(ChatFormatting.GRAY),
                    CitizenInfo.buildingName(citizen, citizen.getWorkBuilding(), "dalnotor.citizen.no_work")
                            .copy().withStyle(ChatFormatting.GRAY)));
            return;
        }
        final LivingEntity entity = entity();
        // Armour slots only exist here when the inventory is not shown.
        if (!inventory)
            for (int i = 0; i < ARMOR.length; i++) {
                // Armour tooltips can show display armour even when the entity is not loaded,
                // while the hand slots below need an entity.
                if (Gui.inside(mouseX, mouseY, left + ARMOR_X, top + ARMOR_Y + i * 18, 18, 18)) {
                    tooltip.set(armor(entity, i)); return;
                }
            }
        if (entity != null && Gui.inside(mouseX, mouseY, left + HANDS_X, top + MAIN_HAND_Y, 18, 18)) {
            tooltip.set(entity.getMainHandItem()); return;
        }
        if (entity != null && Gui.inside(mouseX, mouseY, left + HANDS_X, top + OFF_HAND_Y, 18, 18)) {
            tooltip.set(entity.getOffhandItem()); return;
        }
        // The vital rows are 9 high and mutually exclusive, so only one tooltip is chosen.
        if (Gui.inside(mouseX, mouseY, left + VITALS_X, top + HEARTS_Y, VITALS_WIDTH, 9)) {
            tooltip.set(Component.translatable("dalnotor.citizen.health_value",
                    format(citizen.getHealth()), format(citizen.getMaxHealth())));
        } else if (Gui.inside(mouseX, mouseY, left + VITALS_X, top + FOOD_Y, VITALS_WIDTH, 9)) {
            tooltip.set(Component.translatable("dalnotor.citizen.saturation_value",
                    format(citizen.getSaturation()), format(CitizenInfo.FULL_SATURATION)));
        } else if (Gui.inside(mouseX, mouseY, left + VITALS_X, top + HAPPINESS_Y, VITALS_WIDTH, 9)) {
            tooltip.set(Component.translatable("dalnotor.citizen.happiness_value",
                    format(citizen.getHappiness())));
        } else if (Gui.inside(mouseX, mouseY, left + VITALS_X, top + ACTIVITY_Y - 1, COLUMN_WIDTH, 10)) {
            tooltip.set(List.of(Component.translatable("dalnotor.citizen.row.activity"),
                    activity().copy().withStyle(ChatFormatting.GRAY)));
        }
    }

    static String format(final double value) {
        // Rounds to one decimal and drops a trailing .0. For example, 3.96 becomes 4.0 and prints
        // 4, while 2.34 prints 2.3; Locale.ROOT keeps a dot as separator.
        final double rounded = Math.round(value * 10) / 10.0;
        return rounded == Math.rint(rounded)
                ? Integer.toString((int) rounded)
                : String.format(Locale.ROOT, "%.1f", rounded);
    }
}
