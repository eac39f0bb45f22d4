/*
 * Builds and draws a town hall dashboard: five summary cards above a scrollable list of rows
 * grouped under yellow headings. `refresh()` runs on construction and then every 40 ticks. It runs
 * four sections in order: struggling citizens, open requests, unclaimed work orders and unstaffed
 * huts. Each section appends a heading plus its rows, and the citizens section also replaces the
 * cards. `render()` stores its bounds and sizes the scroll area, which `mouseClicked` then reads
 * to map a click to a 20 px row. Clickable rows carry a `Runnable` that opens a citizen window, a
 * hut window or the clipboard.
 */
package fr.dalnotor.client.townhall;

import com.google.common.reflect.TypeToken;
import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.MinimumStack;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.colony.workorders.IWorkOrderView;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.colony.buildings.moduleviews.WorkerBuildingModuleView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingBuilderView;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.CitizenDiagnosis;
import fr.dalnotor.client.citizen.CitizenInfo;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * A dashboard: summary cards on top and a clickable list of colony issues below.
 */
final class DashboardView {

    /**
     * The list starts 8 px below the cards.
     */
    private static final int CARD_HEIGHT = 30;
    /**
     * Used both for laying out rows and for turning a click's y into a row index, so the two must
     * agree.
     */
    private static final int ROW = 20;
    /** Refresh cadence, in ticks. */
    private static final int REFRESH_TICKS = 40;

    /**
     * One row. A row with no {@link #icon} is a section heading, not a clickable thing.
     */
    private record Entry(@Nullable ItemStack icon, Component text, @Nullable Component right,
                          List<Component> tooltip, @Nullable Runnable click) {
        /**
         * Headings are drawn as plain yellow text with no hover, and they carry no click.
         */
        boolean heading() {
            return icon == null;
        }
    }

    /** One summary card: a stock icon, a number, a label. */
    private record Card(net.minecraft.world.item.ItemStack icon, String value, Component label,
                         int colour) {}

    /**
     * A section of the dashboard, appending its rows to the list.
     */
    private interface Section {
        /**
         * Implementations only append; if one throws, `refresh` removes whatever it had added.
         */
        void fill(IColonyView colony, List<Entry> out);
    }

    private final Minecraft mc = Minecraft.getInstance();
    private final Font font = mc.font;
    private final IColonyView colony;
    /**
     * Queried on every refresh, so a town hall that appears later is picked up.
     */
    private final Supplier<IBuildingView> townHall;
    private final Runnable openRequests;

    private final ScrollArea list = new ScrollArea();
    /**
     * Replaced as a whole by `refresh`, never edited in place.
     */
    private List<Entry> entries = List.of();
    /**
     * Empty until the citizens section first reaches its card step; if that section later throws
     * earlier on, the previous cards stay shown.
     */
    private List<Card> cards = List.of();
    private int ticks;

    /**
     * Bounds from the last `render`; all zero before the first frame.
     */
    private int x;
    private int y;
    private int width;
    private int height;

    DashboardView(IColonyView colony, Supplier<IBuildingView> townHall,
                   Runnable openRequests) {
        this.colony = colony;
        this.townHall = townHall;
        this.openRequests = openRequests;
        // Filled at once, so the first frame already has rows and cards.
        this.refresh();
    }

    void tick() {
        // Pre-increment: refreshes happen at ticks 40, 80, 120 and so on, not on the first tick.
        if (++this.ticks % REFRESH_TICKS == 0) {
            this.refresh();
        }
    }

    /**
     * Section by section: a section that fails drops only its own rows.
     */
    private void refresh() {
        List<Entry> out = new ArrayList<>();
        // The array order is the order the sections appear on screen.
        for (Section section : new Section[]{
                this::citizens, this::requests, this::workOrders, this::emptyHuts}) {
            // `mark` is the size before this section, so clearing the sub-list from it removes
            // only this section's heading and rows.
            int mark = out.size();
            try {
                section.fill(this.colony, out);
            } catch (LinkageError | RuntimeException e) {
                out.subList(mark, out.size()).clear();
                MineColoniesVanillaTweaks.LOGGER.debug("Dashboard section unavailable", e);
            }
        }
        this.entries = out;
    }

    /**
     * Fills the summary cards, and adds a row for every blocked or slowed adult.
     */
    private void citizens(IColonyView colony, List<Entry> out) {
        // Only adults are counted; children are skipped here and counted in a second pass below.
        int unemployed = 0;
        int homeless = 0;
        int sick = 0;
        int hungry = 0;
        List<Entry> blocked = new ArrayList<>();
        List<Entry> slowed = new ArrayList<>();
        for (ICitizenDataView citizen : colony.getCitizens().values()) {
            if (citizen.isChild()) {
                continue;
            }
            if (!CitizenInfo.isEmployed(citizen)) {
                unemployed++;
            }
            // A citizen counts as homeless when its home building does not resolve through
            // `CitizenInfo.building`.
            if (CitizenInfo.building(citizen, citizen.getHomeBuilding()) == null) {
                homeless++;
            }
            if (citizen.isSick()) {
                sick++;
            }
            List<CitizenDiagnosis.Reason> reasons = CitizenDiagnosis.of(citizen);
            // Hunger is counted whenever any reason has the id "hungry", even when it is not the
            // main reason.
            if (reasons.stream().anyMatch(reason -> reason.id().equals("hungry"))) {
                hungry++;
            }
            // Only the main reason's level decides whether the citizen gets a row.
            CitizenDiagnosis.Reason main = CitizenDiagnosis.main(reasons);
            if (main.level() == CitizenDiagnosis.Level.BLOCKED
                    || main.level() == CitizenDiagnosis.Level.SLOWED) {
                List<Component> tip = new ArrayList<>();
                tip.add(CitizenInfo.isEmployed(citizen)
                        ? CitizenInfo.jobName(citizen).copy().withStyle(ChatFormatting.GRAY)
                        : Component.translatable("dalnotor.diagnosis.no_job")
                                .withStyle(ChatFormatting.GRAY));
                tip.addAll(CitizenDiagnosis.tooltip(reasons));
                tip.add(Component.translatable("dalnotor.dashboard.open_citizen")
                        .withStyle(ChatFormatting.YELLOW));
                // Uses the work hut's icon when a work position is set and is not the origin;
                // otherwise a player head.
                ItemStack icon = citizen.getWorkBuilding() != null
                        && !BlockPos.ZERO.equals(citizen.getWorkBuilding())
                        ? ColonyIcons.hut(colony, citizen.getWorkBuilding())
                        : new ItemStack(Items.PLAYER_HEAD);
                Entry entry = new Entry(icon, Component.literal(citizen.getName()),
                        main.text().copy().withStyle(main.level().colour()), tip,
                        () -> new MainWindowCitizen(citizen).open());
                (main.level() == CitizenDiagnosis.Level.BLOCKED ? blocked : slowed).add(entry);
            }
        }
        int children = 0;
        for (ICitizenDataView citizen : colony.getCitizens().values()) {
            if (citizen.isChild()) {
                children++;
            }
        }
        // Example: 12 citizens, 3 of them children, limit 20 gives "12/20", with label arguments 9
        // and 3. A colour of -1 means plain white; orange or red is used only for nonzero counts.
        this.cards = List.of(
                new Card(new ItemStack(Items.PLAYER_HEAD),
                        colony.getCitizens().size() + "/" + colony.getCitizenCountLimit(),
                        Component.translatable("dalnotor.dashboard.card.citizens",
                                colony.getCitizens().size() - children, children), -1),
                new Card(new ItemStack(Items.IRON_PICKAXE), Integer.toString(unemployed),
                        Component.translatable("dalnotor.dashboard.card.unemployed"),
                        unemployed > 0 ? 0xFFFFAA00 : -1),
                new Card(new ItemStack(Items.RED_BED), Integer.toString(homeless),
                        Component.translatable("dalnotor.dashboard.card.homeless"),
                        homeless > 0 ? 0xFFFFAA00 : -1),
                new Card(new ItemStack(Items.SPIDER_EYE), Integer.toString(sick),
                        Component.translatable("dalnotor.dashboard.card.sick"),
                        sick > 0 ? 0xFFFF5555 : -1),
                new Card(new ItemStack(Items.ROTTEN_FLESH), Integer.toString(hungry),
                        Component.translatable("dalnotor.dashboard.card.hungry"),
                        hungry > 0 ? 0xFFFFAA00 : -1));
        // The heading shows the blocked and slowed counts and appears only when at least one row
        // follows.
        if (!blocked.isEmpty() || !slowed.isEmpty()) {
            out.add(heading(Component.translatable("dalnotor.dashboard.citizens",
                    blocked.size(), slowed.size())));
            out.addAll(blocked);
            out.addAll(slowed);
        }
    }

    /**
     * Open root requests, minus minimum-stock requests and citizens' async requests. Each row
     * opens the clipboard.
     */
    private void requests(IColonyView colony, List<Entry> out) {
        IRequestManager requestManager = colony.getRequestManager();
        // With no request manager, the section adds nothing.
        if (requestManager == null) {
            return;
        }
        // Ids of requests held as async by any job view are collected here, so they can be left
        // out.
        Set<IToken<?>> privateAsync = new HashSet<>();
        for (ICitizenDataView citizen : colony.getCitizens().values()) {
            if (citizen.getJobView() != null) {
                privateAsync.addAll(citizen.getJobView().getAsyncRequests());
            }
        }
        // Tokens from the player and retrying resolvers are merged in a set, so a token present in
        // both is seen once.
        Set<IToken<?>> tokens = new HashSet<>();
        tokens.addAll(requestManager.getPlayerResolver().getAllAssignedRequests());
        tokens.addAll(requestManager.getRetryingRequestResolver().getAllAssignedRequests());
        List<IRequest<?>> visible = new ArrayList<>();
        for (IToken<?> token : tokens) {
            IRequest<?> request = requestManager.getRequestForToken(token);
            // Walks up to the root request; if a parent cannot be found, `request` ends as null
            // and is skipped.
            while (request != null && request.hasParent()) {
                request = requestManager.getRequestForToken(request.getParent());
            }
            // Several child tokens can share one root, so roots already in `visible` are skipped,
            // as are minimum-stock and async requests.
            if (request == null || request.getType().equals(TypeToken.of(MinimumStack.class))
                    || privateAsync.contains(request.getId()) || visible.contains(request)) {
                continue;
            }
            visible.add(request);
        }
        if (visible.isEmpty()) {
            return;
        }
        out.add(heading(Component.translatable("dalnotor.dashboard.requests", visible.size())));
        for (IRequest<?> request : visible) {
            List<ItemStack> stack = request.getDisplayStacks();
            Component what = Component.literal(
                    request.getShortDisplayString().getString().replace("\u00A7f", ""));
            Component who = request.getRequester().getRequesterDisplayName(requestManager, request);
            // Uses the first display stack as the icon, or paper when there is none.
            out.add(new Entry(stack.isEmpty() ? new ItemStack(Items.PAPER) : stack.get(0), what,
                    who.copy().withStyle(ChatFormatting.GRAY),
                    List.of(what, who.copy().withStyle(ChatFormatting.GRAY),
                            Component.translatable("dalnotor.dashboard.open_clipboard")
                                    .withStyle(ChatFormatting.YELLOW)),
                    this.openRequests));
        }
    }

    /**
     * Work orders shown in the town hall that no builder has claimed.
     */
    private void workOrders(IColonyView colony, List<Entry> out) {
        // Without a town hall, no order can be tested with `shouldShowIn`, so the section adds
        // nothing.
        IBuildingView hall = this.townHall.get();
        if (hall == null) {
            return;
        }
        List<Entry> loose = new ArrayList<>();
        for (IWorkOrderView order : colony.getWorkOrders()) {
            if (!order.shouldShowIn(hall) || isClaimed(colony, order)) {
                continue;
            }
            // Splits at the first newline only: "A\nB\nC" becomes the main text "A" and the right
            // column "B\nC".
            String[] lines = order.getDisplayName().getString().split("\n", 2);
            loose.add(new Entry(ColonyIcons.hut(colony, order.getLocation()),
                    Component.literal(lines[0]),
                    Component.literal(lines.length > 1 ? lines[1] : "")
                            .withStyle(ChatFormatting.GRAY),
                    List.of(order.getDisplayName(),
                            Component.translatable("dalnotor.dashboard.unclaimed_hint")
                                    .withStyle(ChatFormatting.GRAY)),
                    null));
        }
        if (!loose.isEmpty()) {
            out.add(heading(Component.translatable("dalnotor.dashboard.orders", loose.size())));
            out.addAll(loose);
        }
    }

    /** Claimed only when the claiming position is a known builder hut. */
    private static boolean isClaimed(IColonyView colony, IWorkOrderView order) {
        // A claim whose position is not a known builder hut counts as unclaimed, as does no claim
        // at all.
        if (order.getClaimedBy() == null) {
            return false;
        }
        return colony.getClientBuildingManager()
                .getBuilding(order.getClaimedBy()) instanceof AbstractBuildingBuilderView;
    }

    /**
     * Built huts with worker modules but nobody assigned to any of them.
     */
    private void emptyHuts(IColonyView colony, List<Entry> out) {
        List<Entry> list = new ArrayList<>();
        for (IBuildingView building : colony.getClientBuildingManager().getBuildings().values()) {
            // Huts at level 0 are skipped.
            if (building.getBuildingLevel() <= 0) {
                continue;
            }
            List<WorkerBuildingModuleView> modules =
                    building.getModuleViews(WorkerBuildingModuleView.class);
            // Skips huts with no worker module, or with any module that has an assigned citizen.
            if (modules.isEmpty() || modules.stream()
                    .anyMatch(module -> !module.getAssignedCitizens().isEmpty())) {
                continue;
            }
            // The display name is used as a translation key.
            Component name = Component.translatable(building.getBuildingDisplayName());
            list.add(new Entry(ColonyIcons.hut(building), name,
                    Component.translatable("dalnotor.hut.level_short",
                            building.getBuildingLevel()).withStyle(ChatFormatting.GRAY),
                    List.of(name,
                            Component.translatable("dalnotor.dashboard.empty_hut_hint")
                                    .withStyle(ChatFormatting.GRAY),
                            Component.translatable("dalnotor.dashboard.open_hut")
                                    .withStyle(ChatFormatting.YELLOW)),
                    () -> building.openGui(false)));
        }
        if (!list.isEmpty()) {
            out.add(heading(Component.translatable("dalnotor.dashboard.empty_huts", list.size())));
            out.addAll(list);
        }
    }

    private static Entry heading(Component text) {
        // The null icon is what makes `Entry.heading()` true.
        return new Entry(null, text, null, List.of(), null);
    }

    void render(GuiGraphics g, int x, int y, int width, int height, int mouseX, int mouseY,
                 Tooltip tooltip) {
        // Stored for `renderCards` and for later mouse input.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        renderCards(g, mouseX, mouseY, tooltip);

        int listTop = y + CARD_HEIGHT + 8;
        // The area spans from the list's top to the tab's bottom, with a content height of entries
        // × 20.
        this.list.set(x, listTop, width, y + height - listTop, this.entries.size() * ROW, ROW);
        this.list.begin(g);
        // With no rows, a sunflower and an "all good" line are drawn instead.
        if (this.entries.isEmpty()) {
            g.renderItem(new ItemStack(Items.SUNFLOWER), this.list.listX() + 3, this.list.visibleTop() + 2);
            g.drawString(this.font,
                    Gui.fit(this.font, Component.translatable("dalnotor.dashboard.all_good"),
                            this.list.listWidth() - 28),
                    this.list.listX() + 23, this.list.visibleTop() + 6, 0xFF55FF55, true);
        }
        for (int i = 0; i < this.entries.size(); i++) {
            int rowY = this.list.listY() + i * ROW;
            // Skips rows lying wholly above or below the visible band; rows only partly visible
            // are still drawn.
            if (rowY + ROW < this.list.visibleTop() || rowY > this.list.visibleBottom()) {
                continue;
            }
            Entry entry = this.entries.get(i);
            if (entry.heading()) {
                g.drawString(this.font,
                        Gui.fit(this.font, entry.text(), this.list.listWidth() - 8),
                        this.list.listX() + 4, rowY + 7, 0xFFFFFF55, true);
                continue;
            }
            // `hover` is called with the graphics before the icon and text are drawn, and it
            // reports whether the row is under the mouse.
            boolean hovered = this.list.hover(g, mouseX, mouseY, rowY, ROW);
            g.renderItem(entry.icon(), this.list.listX() + 3, rowY + 2);
            int right = this.list.listX() + this.list.listWidth() - 4;
            if (entry.right() != null) {
                // The right-hand text is capped at half the list width minus 8 px, e.g. 92 px in a
                // 200 px list; the main text then stops 6 px before it.
                int w = Math.min(this.font.width(entry.right()), this.list.listWidth() / 2 - 8);
                g.drawString(this.font, Gui.fit(this.font, entry.right(), w), right - w, rowY + 6,
                        -1, true);
                right -= w + 6;
            }
            // The main text starts 23 px in, clear of the 16 px icon drawn at +3.
            int textX = this.list.listX() + 23;
            g.drawString(this.font, Gui.fit(this.font, entry.text(), right - textX), textX, rowY + 6,
                    -1, true);
            if (hovered && !entry.tooltip().isEmpty()) {
                // The tooltip is anchored to the row's vertical span.
                tooltip.setAround(entry.tooltip(), mouseX, rowY, rowY + ROW);
            }
        }
        this.list.end(g);
    }

    private void renderCards(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        // Nothing is drawn until the citizens section has produced cards.
        if (this.cards.isEmpty()) {
            return;
        }
        int gap = 4;
        // The width is split evenly after the 4 px gaps. For example, 300 px over five cards is
        // (300 - 16) / 5 = 56, so 4 px is left over at the right.
        int cardWidth = (this.width - gap * (this.cards.size() - 1)) / this.cards.size();
        for (int i = 0; i < this.cards.size(); i++) {
            Card card = this.cards.get(i);
            int cardX = this.x + i * (cardWidth + gap);
            Gui.inset(g, cardX, this.y, cardWidth, CARD_HEIGHT);
            // A hovered card gets a light overlay and shows its label as a tooltip.
            if (Gui.inside(mouseX, mouseY, cardX, this.y, cardWidth, CARD_HEIGHT)) {
                g.fill(cardX + 1, this.y + 1, cardX + cardWidth - 1, this.y + CARD_HEIGHT - 1,
                        0x28FFFFFF);
                tooltip.set(card.label());
            }
            g.renderItem(card.icon(), cardX + 4, this.y + 7);
            g.drawString(this.font,
                    Gui.fit(this.font, Component.literal(card.value()), cardWidth - 26),
                    cardX + 23, this.y + 11, card.colour(), true);
        }
    }

    boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scroll area gets the click first, e.g. for its scrollbar, and consumes it if it
        // handles it.
        if (this.list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        // Only left clicks over the rows can trigger a row.
        if (button != 0 || !this.list.overRows(mouseX, mouseY)) {
            return false;
        }
        // Example: with listY 100 and mouseY 147, floor(47 / 20) = 2 picks the third entry.
        // Headings and work orders have no click and return false.
        int index = (int) Math.floor((mouseY - this.list.listY()) / (double) ROW);
        if (index < 0 || index >= this.entries.size() || this.entries.get(index).click() == null) {
            return false;
        }
        // The sound plays before the action, since the action may open another screen.
        Gui.clickSound();
        this.entries.get(index).click().run();
        return true;
    }

    boolean mouseDragged(double mouseX, double mouseY) {
        // Dragging needs only the vertical position.
        return this.list.mouseDragged(mouseY);
    }

    void mouseReleased() {
        this.list.mouseReleased();
    }

    boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return this.list.mouseScrolled(mouseX, mouseY, delta);
    }
}
