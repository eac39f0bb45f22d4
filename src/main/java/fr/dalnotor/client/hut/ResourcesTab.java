/*
 * Shows a builder hut's required resources in a scrollable tab and lets the player hand items over
 * from their inventory. The constructor consumes the static pending snapshot and scroll flag, then
 * builds a `BuilderSite` and precomputes row offsets through `site()`. `tick()` rebuilds that site
 * every 20 ticks unless a recent give holds it off. `render()` draws the title, step, two
 * percentage bars and only the visible rows, each through `renderRow()`. `mouseClicked()` maps the
 * click's Y through `rowTops` to a row and calls `give()` when its `+` box is hit; `site`,
 * `materials` and `rowTops` are always replaced together so indexes stay aligned.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.core.colony.buildings.moduleviews.BuildingResourcesModuleView;
import com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource;
import com.minecolonies.core.network.messages.server.colony.building.TransferItemsRequestMessage;

import fr.dalnotor.client.PinnedBuilders;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.data.BuilderRef;
import fr.dalnotor.client.domum.DomumMaterials;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/// The building resources module as a list: each row shows the resource's
/// name, its `have / need` amounts, an optional domum material line and a
/// detail line with the carried, in-delivery or warehouse counts. A small `+`
/// button next to it hands the player's items over while standing at the hut.
///
/// The title line carries a pin button that toggles the site in the pinned
/// builders, followed by the work order's step and the supplied/used bars.
///
/// Warehouse stocks come from a snapshot handed over before the tab is built;
/// when opened from the scroll, giving is disabled.
final class ResourcesTab extends HutTab {
    /**
     * Height of a row without a material line; also handed to the scroll area in `list.set`.
     */
    private static final int ROW = 24;
    /**
     * Side length, in pixels, of the square `+` button.
     */
    private static final int GIVE = 14;
    /**
     * Reach in blocks from the hut's centre; `atHut` compares squared distances, so 8 allows up to
     * 64.
     */
    private static final double GIVE_DISTANCE = 8;

    /// Height of a row that carries a domum material line.
    private static final int MATERIALS_ROW = 34;

    /// Size of the pin button.
    private static final int BUTTON_HEIGHT = 20;
    /**
     * The title is given the tab width minus this and an 8 px gap, so it never runs under the pin
     * button.
     */
    private static final int PIN_WIDTH = 116;

    /// Warehouse snapshot set before the tab is created, taken once by the
    /// next instance.
    static @Nullable Map<String, Integer> pendingSnapshot;
    /**
     * Set together with `pendingSnapshot` and reset to false by the constructor, so it applies to
     * one instance only.
     */
    static boolean pendingFromScroll;

    /**
     * Source of the stage counts, re-read by `BuilderSite.of` on every refresh.
     */
    private final BuildingResourcesModuleView module;
    private final ScrollArea list = new ScrollArea();

    /**
     * Current site; its `resources` list decides the rows and their order.
     */
    private BuilderSite site;
    /**
     * One entry per resource in the same order, null where `DomumMaterials` gives no description.
     */
    private List<@Nullable Component> materials = List.of();
    /**
     * Prefix sums of row heights with one extra slot: `rowTops[i]` is row i's offset, the last
     * entry the total list height.
     */
    private int[] rowTops = {0};

    /// Warehouse counts keyed by `item description id - components patch
    /// hash`; empty where no snapshot was given.
    private final Map<String, Integer> warehouse;

    /// Opened from the scroll rather than at the hut; giving is disabled.
    private final boolean fromScroll;

    /**
     * Stays null when the building has no builder ref, so `render` must check it.
     */
    private @Nullable IconButton pin;

    /// Refresh counter; refreshes are held off until `holdUntil` after a give.
    private int ticks;
    private int holdUntil;

    /**
     * Reading and clearing the statics here ties a snapshot to the next tab only; later tabs fall
     * back to an empty map.
     */
    ResourcesTab(HutScreen screen, BuildingResourcesModuleView module) {
        super(screen);
        this.module = module;
        this.warehouse = pendingSnapshot != null ? pendingSnapshot : Map.of();
        pendingSnapshot = null;
        this.fromScroll = pendingFromScroll;
        pendingFromScroll = false;
        site(BuilderSite.of(screen.building(), module));
        BuilderSite.refresh(screen.building());
    }

    @Override
    protected void init() {
        // With no builder ref there is nothing to pin, so no button is added; otherwise it sits in
        // the tab's top-right corner.
        var ref = BuilderSite.ref(building());
        if (ref == null) return;
        pin = add(new IconButton(x + width - PIN_WIDTH, y, PIN_WIDTH, BUTTON_HEIGHT,
                new ItemStack(Items.MAP), pinLabel(ref), button -> {
                    // The label is rebuilt after the toggle, so it always names the next action.
                    PinnedBuilders.toggle(ref, null);
                    button.setMessage(pinLabel(ref));
                }));
    }

    /**
     * "unpin" when the ref is already pinned, "pin" otherwise.
     */
    private static Component pinLabel(BuilderRef ref) {
        return Component.translatable(PinnedBuilders.get(ref).isPresent()
                ? "dalnotor.hut.res.unpin" : "dalnotor.hut.res.pin");
    }

    @Override
    protected void tick() {
        // Every call counts; within 60 ticks of a give the local counts from `give()` are kept.
        // Example: a give at tick 45 sets `holdUntil` to 105, tick 100 is skipped and the next
        // refresh comes at 120.
        ticks++;
        if (ticks < holdUntil) return;
        if (ticks % 20 == 0) site(BuilderSite.of(building(), module));
    }

    /**
     * Builds each row's material line and height. Example: three resources with only the middle
     * one described give tops `{0, 24, 58, 82}`.
     */
    private void site(BuilderSite fresh) {
        site = fresh;
        var carried = new ArrayList<@Nullable Component>(site.resources.size());
        var tops = new int[site.resources.size() + 1];
        for (int i = 0; i < site.resources.size(); i++) {
            var material = DomumMaterials.describe(site.resources.get(i).getItemStack());
            carried.add(material);
            tops[i + 1] = tops[i] + (material != null ? MATERIALS_ROW : ROW);
        }
        materials = carried;
        rowTops = tops;
    }

    /**
     * False when opened from the scroll or with no player; otherwise the squared distance to the
     * hut block's centre must be at most 64.
     */
    private boolean atHut() {
        var player = Minecraft.getInstance().player;
        return !fromScroll && player != null
                && player.position().distanceToSqr(Vec3.atCenterOf(building().getPosition())) <= GIVE_DISTANCE * GIVE_DISTANCE;
    }

    /**
     * Requests the missing amount. Example: need 64, have 40 sends 24; the stack goes with count 1
     * and the amount separately. Locally, with 10 carried, available becomes 50 and carried 0.
     */
    private void give(BuildingBuilderResource resource) {
        // Updates the local counts right away and holds off refreshes for a while.
        int amount = resource.getAmount() - resource.getAvailable();
        if (amount <= 0) return;
        new TransferItemsRequestMessage(building(), resource.getItemStack().copyWithCount(1), amount, true).sendToServer();
        resource.setAvailable(Math.min(resource.getAmount(), resource.getAvailable() + resource.getPlayerAmount()));
        resource.setPlayerAmount(Math.max(0, resource.getPlayerAmount() - amount));
        holdUntil = ticks + 60;
    }

    /// The statuses for which the player can hand items over.
    private static boolean canGive(BuildingBuilderResource resource) {
        var status = resource.getAvailabilityStatus();
        return status == BuildingBuilderResource.RessourceAvailability.NEED_MORE
                || status == BuildingBuilderResource.RessourceAvailability.HAVE_ENOUGH;
    }

    /**
     * ARGB colour per status, used for both the name and the `have / need` text of a row.
     */
    static int colour(BuildingBuilderResource.RessourceAvailability status) {
        return switch (status) {
            case DONT_HAVE -> 0xFFFF5555;
            case NEED_MORE -> 0xFFFFAA00;
            case IN_DELIVERY -> 0xFFFFFF55;
            case HAVE_ENOUGH -> 0xFF55FF55;
            case NOT_NEEDED -> 0xFFAAAAAA;
        };
    }

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        // The title shows the work order name or a fallback; the full name goes to a tooltip only
        // when it is cut and the pointer is over its 10 px high strip.
        var work = site.name();
        int titleWidth = width - PIN_WIDTH - 8;
        heading(g, work != null ? work : Component.translatable("hud.dalnotor.no_work_order"),
                x, y + 1, titleWidth);
        if (work != null && Gui.isCut(font, work, titleWidth)
                && Gui.inside(mouseX, mouseY, x, y, titleWidth, 10))
            tooltip.set(work);
        // The step line appears only while a work order exists.
        if (site.workOrder != null) g.drawString(font, Component.translatable(
                "com.minecolonies.coremod.gui.progress.step", module.getCurrentStage(), module.getTotalStages()),
                x + 1, y + 12, 0xFF555555, false);
        if (pin != null && pin.isHovered())
            tooltip.set(Component.translatable("dalnotor.hut.res.pin_hint").withStyle(ChatFormatting.GRAY));

        // The bars start 27 px below the top and split the width with an 8 px gap. Example: width
        // 200 gives bars of 96 px, the second at x + 104.
        int sy = y + 27;
        int barWidth = (width - 8) / 2;
        progress(g, Component.translatable("dalnotor.hut.res.supplied", Math.max(0, site.supplied)), site.supplied, x, sy, barWidth);
        progress(g, Component.translatable("dalnotor.hut.res.used", Math.max(0, site.used)), site.used, x + barWidth + 8, sy, barWidth);
        if (Gui.inside(mouseX, mouseY, x, sy, barWidth, 16))
            tooltip.set(Component.translatable("dalnotor.hut.res.supplied_hint"));
        else if (Gui.inside(mouseX, mouseY, x + barWidth + 8, sy, barWidth, 16))
            tooltip.set(Component.translatable("dalnotor.hut.res.used_hint"));

        List<BuildingBuilderResource> resources = site.resources;
        // The list fills the space from 22 px below the bars to the tab's bottom; its content
        // height is the last `rowTops` entry.
        int listTop = sy + 22;
        list.set(x, listTop, width, y + height - listTop, rowTops[resources.size()], ROW);
        list.begin(g);
        // With no resources, the text tells apart "no work order" from "nothing needed" and wraps
        // to the list width.
        if (resources.isEmpty()) {
            var text = Component.translatable(site.workOrder == null
                    ? "dalnotor.hut.res.no_site" : "dalnotor.hut.res.none");
            int ly = list.visibleTop() + 6;
            for (FormattedCharSequence line : font.split(text, list.listWidth() - 8)) {
                g.drawString(font, line, list.listX() + 4, ly, 0xFFAAAAAA, true);
                ly += 10;
            }
        }
        // A row is drawn if any part of it overlaps the visible range; rows wholly above or below
        // are skipped.
        for (int i = 0; i < resources.size(); i++) {
            int rowTop = list.listY() + rowTops[i];
            int rowHeight = rowTops[i + 1] - rowTops[i];
            if (rowTop + rowHeight < list.visibleTop() || rowTop > list.visibleBottom()) continue;
            renderRow(g, resources.get(i), materials.get(i), rowTop, rowHeight, mouseX, mouseY, tooltip);
        }
        list.end(g);
    }

    /**
     * The label is fitted to the bar width and the bar is capped at 102 px; a percent of 100 fills
     * it and negatives draw empty.
     */
    private void progress(GuiGraphics g, Component label, int percent, int lx, int ly, int barWidth) {
        g.drawString(font, Gui.fit(font, label, barWidth), lx + 1, ly, 0xFF404040, false);
        Gui.bar(g, lx, ly + 11, Math.min(barWidth, 102), percent < 0 ? 0 : percent / 100f);
    }

    /**
     * Lays out from the right: the `+` box, then the numbers 6 px to its left, and the name takes
     * what remains.
     */
    private void renderRow(GuiGraphics g, BuildingBuilderResource resource, @Nullable Component materials,
                           int rowTop, int rowHeight, int mouseX, int mouseY, Tooltip tooltip) {
        boolean hovered = list.hover(g, mouseX, mouseY, rowTop, rowHeight);
        var status = resource.getAvailabilityStatus();
        int colour = colour(status);
        // Centres the 16 px icon: 4 px down in a 24 px row, 9 px in a 34 px row.
        g.renderItem(resource.getItemStack().copyWithCount(1), list.listX() + 3, rowTop + (rowHeight - 16) / 2);

        int right = list.listX() + list.listWidth() - 4;
        int giveX = right - GIVE;
        int giveY = rowTop + (rowHeight - GIVE) / 2;
        boolean playerAt = atHut();
        // Giving needs the player at the hut and a giveable status; `onGive` also needs the
        // pointer inside the rows area so a clipped box does not react.
        boolean giving = playerAt && canGive(resource);
        boolean onGive = list.overRows(mouseX, mouseY) && Gui.inside(mouseX, mouseY, giveX, giveY, GIVE, GIVE);

        Gui.textButton(g, font, giveX, giveY, GIVE, GIVE, "+", giving, onGive && giving);

        // The text keeps a gap to the button's left - the room left over goes
        // to the name and the sub-line.
        String available = resource.getAvailable() + " / " + resource.getAmount();
        int numbersRight = giveX - 6;
        int numbersX = numbersRight - font.width(available);
        // With a material line the numbers share the name's line; otherwise they are centred, 8 px
        // down in a 24 px row.
        g.drawString(font, available, numbersX, materials != null ? rowTop + 3 : rowTop + (rowHeight - 8) / 2, colour, true);

        int nameX = list.listX() + 24;
        int nameWidth = numbersX - 6 - nameX;
        g.drawString(font, Gui.fit(font, Component.literal(resource.getName()), nameWidth), nameX, rowTop + 3, colour, true);
        int support = rowTop + 13;
        if (materials != null) {
            // The material line sits below the numbers, so it may run up to `numbersRight`, wider
            // than the name.
            g.drawString(font, Gui.fit(font, materials, numbersRight - nameX), nameX, support, 0xFFFFFFFF, true);
            support += 10;
        }
        g.drawString(font, Gui.fit(font, detail(resource, inWarehouse(resource)), nameWidth), nameX, support, 0xFFAAAAAA, true);

        // Hovering the box shows one of three hints, and the return keeps the item tooltip from
        // replacing it.
        if (onGive) {
            if (!playerAt)
                tooltip.set(Component.translatable("dalnotor.hut.res.give_at_hut").withStyle(ChatFormatting.GRAY));
            else if (giving)
                tooltip.set(Component.translatable("dalnotor.hut.res.give",
                        resource.getAmount() - resource.getAvailable()));
            else
                tooltip.set(Component.translatable("dalnotor.hut.res.give_none").withStyle(ChatFormatting.GRAY));
            return;
        }
        if (hovered) {
            // The item's own tooltip is extended with hut, inventory, delivery and warehouse
            // counts and a status line whose key comes from the lowercased enum name, such as
            // `need_more`.
            List<Component> lines = new ArrayList<>(Screen.getTooltipFromItem(Minecraft.getInstance(), resource.getItemStack().copyWithCount(1)));
            lines.add(Component.translatable("dalnotor.hut.res.in_hut", resource.getAvailable(), resource.getAmount())
                    .withStyle(ChatFormatting.GRAY));
            lines.add(Component.translatable("dalnotor.hut.res.in_inventory", resource.getPlayerAmount())
                    .withStyle(ChatFormatting.GRAY));
            if (resource.getAmountInDelivery() > 0)
                lines.add(Component.translatable("dalnotor.hut.res.in_delivery", resource.getAmountInDelivery())
                        .withStyle(ChatFormatting.YELLOW));
            if (inWarehouse(resource) > 0)
                lines.add(Component.translatable("dalnotor.hut.res.in_warehouse", inWarehouse(resource))
                        .withStyle(ChatFormatting.AQUA));
            lines.add(Component.translatable("dalnotor.hut.res.status." + status.name().toLowerCase(Locale.ROOT))
                    .withStyle(style(status)));
            tooltip.setAround(lines, mouseX, rowTop, rowTop + rowHeight);
        }
    }

    private static ChatFormatting style(BuildingBuilderResource.RessourceAvailability status) {
        return switch (status) {
            case DONT_HAVE -> ChatFormatting.RED;
            case NEED_MORE -> ChatFormatting.GOLD;
            case IN_DELIVERY -> ChatFormatting.YELLOW;
            case HAVE_ENOUGH -> ChatFormatting.GREEN;
            case NOT_NEEDED -> ChatFormatting.GRAY;
        };
    }

    /**
     * Builds the key in the format the `warehouse` field describes; an empty map short-circuits to
     * 0.
     */
    private int inWarehouse(BuildingBuilderResource resource) {
        if (warehouse.isEmpty()) return 0;
        var key = resource.getItem().getDescriptionId() + "-" + resource.getItemStack().getComponentsPatch().hashCode();
        return warehouse.getOrDefault(key, 0);
    }

    /**
     * Delivery takes precedence: when items are coming the warehouse count is left out, so at most
     * one extra follows the carried count.
     */
    private static Component detail(BuildingBuilderResource resource, int inWarehouse) {
        MutableComponent carried = Component.translatable("dalnotor.hut.res.carried", resource.getPlayerAmount());
        if (resource.getAmountInDelivery() > 0)
            return carried.append(Component.literal(" \u00b7 ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.translatable("dalnotor.hut.res.coming",
                            resource.getAmountInDelivery()).withStyle(ChatFormatting.YELLOW));
        if (inWarehouse > 0)
            return carried.append(Component.literal(" \u00b7 ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.translatable("dalnotor.hut.res.warehouse",
                            inWarehouse).withStyle(ChatFormatting.AQUA));
        return carried;
    }

    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scroll area gets the click first; only left clicks over the rows while at the hut go
        // on.
        if (list.mouseClicked(mouseX, mouseY)) return true;
        if (button != 0 || !list.overRows(mouseX, mouseY) || !atHut()) return false;
        int row = 0;
        while (row < site.resources.size() && mouseY >= list.listY() + rowTops[row + 1]) row++;
        // Clicks above the list or below the last row hit no resource.
        if (mouseY < list.listY() || row >= site.resources.size()) return false;
        BuildingBuilderResource resource = site.resources.get(row);
        int rowTop = list.listY() + rowTops[row];
        int rowHeight = rowTops[row + 1] - rowTops[row];
        // Same box position as in `renderRow`; both must change together or clicks miss the drawn
        // button.
        int giveX = list.listX() + list.listWidth() - 4 - GIVE;
        // Re-checks the status as the rendering does, so a disabled box never gives.
        if (!canGive(resource) || !Gui.inside(mouseX, mouseY, giveX, rowTop + (rowHeight - GIVE) / 2, GIVE, GIVE)) return false;
        Gui.clickSound();
        give(resource);
        return true;
    }

    @Override
    protected boolean mouseDragged(double mouseX, double mouseY) {
        // Dragging, release and wheel go to the scroll area, which keeps its own scroll state.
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
