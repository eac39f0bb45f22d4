/*
 * Shows a colony clipboard panel with four tabs: a dashboard, an open-request list, a building
 * list and a citizen list. The dashboard, building and citizen tabs hand drawing and input to
 * their own view objects, while this class builds the request tab itself as a flattened request
 * tree held in `rows`. `refresh` rebuilds that tree on construction, on a tab switch, on a filter
 * toggle, after a cancel and every 100 ticks. `init` places the widget for the current page, so a
 * tab switch must refresh and then rebuild widgets. A runtime or linkage failure in a view during
 * tick, render or click reports the error and closes the screen.
 */
package fr.dalnotor.client.townhall;

import com.google.common.reflect.TypeToken;
import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.buildings.workerbuildings.ITownHallView;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.requestable.MinimumStack;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.network.messages.server.ItemSettingMessage;
import com.minecolonies.core.network.messages.server.colony.UpdateRequestStateMessage;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public final class ClipboardScreen extends Screen {
    /** The colony tab bar. */
    public enum Page {
        /**
         * The constant order is the tab order: the ordinal gives the x offset `TAB_STEP * ordinal`
         * and the sprite suffix `ordinal + 1`, so CITIZENS (ordinal 3) sits 81 pixels right of the
         * panel edge and uses sprite number 4; reordering the constants moves the tabs.
         */
        DASHBOARD(Items.BEACON, "dalnotor.townhall.tab.dashboard"),
        REQUESTS(Items.WRITABLE_BOOK, "dalnotor.clipboard.tab.requests"),
        BUILDINGS(Items.BRICKS, "dalnotor.clipboard.tab.buildings"),
        CITIZENS(Items.PLAYER_HEAD, "dalnotor.clipboard.tab.citizens");

        private final ItemStack icon;
        private final String title;

        Page(Item icon, String title) {
            // One icon stack is built per constant when the enum loads, and every screen instance
            // draws that same stack.
            this.icon = new ItemStack(icon);
            this.title = title;
        }
    }

    /**
     * One line of the request list: a request and its depth in the tree, where depth 0 marks a
     * root; only roots get a cancel button and count toward `topLevel`.
     */
    private record Row(IRequest<?> request, int depth) {}

    private static final int WIDTH = 320;
    private static final int HEIGHT = 212;
    /**
     * Row height in pixels; render and the cancel-button hit test both multiply by it, so the two
     * must keep using the same value.
     */
    private static final int ROW = 24;
    private static final int CANCEL = 14;
    private static final int TAB_WIDTH = 26;
    private static final int TAB_HEIGHT = 32;
    /**
     * One pixel more than `TAB_WIDTH`, so neighbouring tabs never overlap and `tabAt` can return
     * the first match.
     */
    private static final int TAB_STEP = 27;
    /** How far a tab rises above the panel edge. */
    private static final int TAB_RISE = 28;
    private static final int CONTENT_Y = 32;
    private static final int SEARCH_WIDTH = 120;

    /**
     * Static, so the chosen tab outlives this screen; the constructor and `open` both write it.
     */
    private static Page lastPage = Page.DASHBOARD;

    private final IColonyView colony;
    private final DashboardView dashboard;
    private final BuildingsView buildings;
    private final ColonyCitizensView citizens;
    private String buildingFilter = "";
    private String citizenFilter = "";
    private Page page;
    private final ScrollArea list = new ScrollArea();
    private final Tooltip tooltip = new Tooltip();
    /**
     * Ids cancelled from this screen, hidden at once by `refresh` without waiting for the server
     * to report the new state; the set lasts only as long as this screen instance.
     */
    private final Set<IToken<?>> cancelled = new HashSet<>();
    private boolean showAll;
    private List<Row> rows = List.of();
    /**
     * Number of depth-0 rows, shown as the request count in the header.
     */
    private int topLevel;
    /**
     * Counts ticks so that `tick` can refresh every 100th one.
     */
    private int ticks;
    private int left;
    private int top;

    /**
     * `refresh` runs here, before `init`; while the screen's `minecraft` field is still unset,
     * `openRequests` sorts by distance from the origin until the next refresh.
     */
    public ClipboardScreen(IColonyView colony, boolean showAll, Page page) {
        super(Component.translatable("item.minecolonies.clipboard"));
        this.colony = colony;
        this.showAll = showAll;
        this.page = page;
        lastPage = page;
        // The dashboard gets a lookup for the town hall and a callback that switches this screen
        // to the request tab.
        this.dashboard = new DashboardView(colony, () -> townHall(colony), () -> open(Page.REQUESTS));
        this.buildings = new BuildingsView(colony);
        this.citizens = new ColonyCitizensView(colony);
        refresh();
    }

    /**
     * Scans the client's building views and returns the first town hall view found, or null when
     * the colony has none.
     */
    @Nullable
    private static IBuildingView townHall(IColonyView colony) {
        for (IBuildingView building : colony.getClientBuildingManager().getBuildings().values()) {
            if (building instanceof ITownHallView) {
                return building;
            }
        }
        return null;
    }

    /** The tab last shown, kept across screens. */
    public static Page lastPage() {
        return lastPage;
    }

    /**
     * `refresh` must run before `rebuildWidgets`, because the latter re-runs `init`, which picks
     * the checkbox or search box from the new `page`.
     */
    private void open(Page target) {
        this.page = target;
        lastPage = target;
        refresh();
        rebuildWidgets();
    }

    /**
     * Fills a new list and only then swaps it in, so `rows` is never seen half built. Skipping a
     * cancelled root also skips its whole subtree.
     */
    private void refresh() {
        List<Row> building = new ArrayList<>();
        List<IRequest<?>> roots = openRequests();
        for (IRequest<?> root : roots) {
            if (!cancelled.contains(root.getId())) {
                addTree(root, building, 0);
            }
        }
        this.rows = building;
        this.topLevel = (int) building.stream().filter(row -> row.depth() == 0).count();
    }

    /**
     * Collects the requests assigned to the player resolver and the retrying resolver, climbs each
     * to its root, drops duplicates, hides minimum-stack and job async roots unless showing all,
     * and sorts the rest. Any runtime failure while querying yields an empty list and a debug log
     * entry. A null request manager also yields an empty list.
     */
    private List<IRequest<?>> openRequests() {
        IRequestManager manager = colony.getRequestManager();
        List<IRequest<?>> roots = new ArrayList<>();
        if (manager == null) {
            return roots;
        }
        // Async requests of the citizens' jobs are hidden unless showing all.
        List<IToken<?>> asyncWork = new ArrayList<>();
        for (ICitizenDataView citizen : colony.getCitizens().values()) {
            if (citizen.getJobView() != null) {
                asyncWork.addAll(citizen.getJobView().getAsyncRequests());
            }
        }
        try {
            // A set, so a token assigned to both resolvers is visited once.
            Set<IToken<?>> tokens = new HashSet<>();
            tokens.addAll(manager.getPlayerResolver().getAllAssignedRequests());
            tokens.addAll(manager.getRetryingRequestResolver().getAllAssignedRequests());
            for (IToken<?> token : tokens) {
                IRequest<?> root = manager.getRequestForToken(token);
                // Climbs to the top-level request; if a parent token resolves to null the climb
                // ends on null and that request is left out.
                while (root != null && root.hasParent()) {
                    root = manager.getRequestForToken(root.getParent());
                }
                if (root != null
                        && (showAll || !root.getType().equals(TypeToken.of(MinimumStack.class)))
                        && !roots.contains(root)) {
                    roots.add(root);
                }
            }
            if (!showAll) {
                roots.removeIf(root -> asyncWork.contains(root.getId()));
            }
            // Falls back to the origin when there is no player yet, so sorting never fails on a
            // missing position.
            BlockPos playerPos = minecraft != null && minecraft.player != null
                    ? minecraft.player.blockPosition() : BlockPos.ZERO;
            // Nearest requester first by squared distance (25 before 100), with ties ordered by id
            // hash so equal-distance requests keep a steady order across refreshes.
            roots.sort(Comparator
                    .comparingDouble((IRequest<?> r) ->
                            r.getRequester().getLocation().getInDimensionLocation().distSqr(playerPos))
                    .thenComparingInt(r -> r.getId().hashCode()));
            return roots;
        } catch (RuntimeException exception) {
            MineColoniesVanillaTweaks.LOGGER.debug("Clipboard requests unavailable", exception);
            return List.of();
        }
    }

    /**
     * Depth-first preorder: each request is followed directly by its descendants, so a root with
     * two children gives rows at depths 0, 1, 1. Children whose token resolves to null are dropped
     * with their subtree.
     */
    private void addTree(IRequest<?> request, List<Row> out, int depth) {
        out.add(new Row(request, depth));
        if (!request.hasChildren()) {
            return;
        }
        for (IToken<?> childToken : request.getChildren()) {
            IRequest<?> child = colony.getRequestManager().getRequestForToken(childToken);
            if (child != null) {
                addTree(child, out, depth + 1);
            }
        }
    }

    /**
     * Sends the setting as 1 when showing all and 0 otherwise, then refreshes at once so the list
     * changes without waiting for the server.
     */
    private void toggle(boolean value) {
        showAll = value;
        new ItemSettingMessage("hideunimportant", showAll ? 1 : 0).sendToServer();
        refresh();
    }

    /**
     * Asks the server to cancel, then hides the request locally through `cancelled` so it vanishes
     * immediately.
     */
    private void cancel(IRequest<?> request) {
        new UpdateRequestStateMessage(colony, request.getId(), RequestState.CANCELLED, null).sendToServer();
        cancelled.add(request.getId());
        refresh();
    }

    /**
     * Falls back to an empty name if the requester cannot produce one, so one bad request does not
     * close the screen.
     */
    private Component requester(IRequest<?> request) {
        try {
            return request.getRequester().getRequesterDisplayName(colony.getRequestManager(), request);
        } catch (RuntimeException exception) {
            return Component.empty();
        }
    }

    /**
     * Whole-block distance, truncated: a squared distance of 50 gives sqrt 7.07, shown as 7; it is
     * 0 when there is no player.
     */
    private int distance(IRequest<?> request) {
        if (minecraft != null && minecraft.player != null) {
            return (int) Math.sqrt(request.getRequester().getLocation()
                    .getInDimensionLocation().distSqr(minecraft.player.blockPosition()));
        }
        return 0;
    }

    @Override
    protected void init() {
        // Centres the panel horizontally. Vertically it centres the panel together with the tabs
        // above it, but never lets `top` fall below `TAB_RISE`: at a height of 240 this gives
        // (240-212-28)/2+28 = 28, and at 300 it gives 58.
        left = (width - WIDTH) / 2;
        top = Math.max(TAB_RISE, (height - HEIGHT - TAB_RISE) / 2 + TAB_RISE);
        // The checkbox is 17 pixels wide and sits 8 pixels inside the right edge; `renderContent`
        // places the label using the same numbers.
        if (page == Page.REQUESTS) {
            addRenderableWidget(Checkbox.builder(Component.empty(), font)
                    .pos(left + WIDTH - 8 - 17, top + 9)
                    .selected(showAll)
                    .onValueChange((checkbox, value) -> toggle(value))
                    .build());
        } else if (page == Page.BUILDINGS || page == Page.CITIZENS) {
            // Each tab keeps its own filter text in a field, so switching away and back restores
            // what was typed.
            boolean siteTab = page == Page.BUILDINGS;
            Component hint = Component.translatable("dalnotor.townhall.search");
            EditBox search = addRenderableWidget(new EditBox(font, left + WIDTH - 8 - SEARCH_WIDTH, top + 9,
                    SEARCH_WIDTH, 16, hint));
            search.setHint(hint.copy().withStyle(ChatFormatting.DARK_GRAY));
            // The value is set before the responder exists, so restoring the text does not feed
            // the filter to the view a second time.
            search.setValue(siteTab ? buildingFilter : citizenFilter);
            search.setResponder(text -> {
                if (siteTab) {
                    buildingFilter = text;
                    buildings.setFilter(text);
                } else {
                    citizenFilter = text;
                    citizens.setFilter(text);
                }
            });
        }
    }

    @Override
    public void tick() {
        try {
            dashboard.tick();
            buildings.tick();
            citizens.tick();
        } catch (LinkageError | RuntimeException exception) {
            TownHallScreens.report(exception);
            onClose();
            return;
        }
        // Refreshes the request tree once every 100 ticks, which is every five seconds at the
        // normal 20 ticks per second.
        if (++ticks % 100 == 0) {
            refresh();
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);
        // Inactive tabs are drawn behind the panel.
        for (Page tab : Page.values()) {
            if (tab != page) {
                renderTab(graphics, tab, false);
            }
        }
        Gui.panel(graphics, left, top, WIDTH, HEIGHT);
    }

    /**
     * The sprite name is built from active state and position. The icon is lifted 100 units in
     * depth so it draws above the sprite, and the pose is popped so later drawing is not offset.
     */
    private void renderTab(GuiGraphics graphics, Page tab, boolean active) {
        int index = tab.ordinal();
        int tabLeft = left + TAB_STEP * index;
        int tabTop = top - TAB_RISE;
        ResourceLocation texture = ResourceLocation.withDefaultNamespace(
                "container/creative_inventory/tab_top_" + (active ? "selected_" : "unselected_") + (index + 1));
        graphics.blitSprite(texture, tabLeft, tabTop, TAB_WIDTH, TAB_HEIGHT);
        graphics.pose().pushPose();
        graphics.pose().translate(0, 0, 100);
        graphics.renderItem(tab.icon, tabLeft + 5, tabTop + 9);
        graphics.pose().popPose();
    }

    @Nullable
    private Page tabAt(double mouseX, double mouseY) {
        for (Page tab : Page.values()) {
            if (Gui.inside(mouseX, mouseY, left + TAB_STEP * tab.ordinal(), top - TAB_RISE,
                    TAB_WIDTH, TAB_RISE)) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        tooltip.clear();
        try {
            renderTab(graphics, page, true);
            if (page == Page.DASHBOARD) {
                renderDashboard(graphics, mouseX, mouseY);
            } else if (page == Page.BUILDINGS || page == Page.CITIZENS) {
                renderLocateList(graphics, mouseX, mouseY);
            } else {
                renderContent(graphics, mouseX, mouseY);
            }
            Page hovered = tabAt(mouseX, mouseY);
            if (hovered != null) {
                tooltip.set(Component.translatable(hovered.title));
            }
        } catch (LinkageError | RuntimeException exception) {
            // A failing view closes the screen and gets reported.
            TownHallScreens.report(exception);
            onClose();
            return;
        }
        tooltip.render(graphics, font, mouseX, mouseY);
    }

    private void renderDashboard(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.renderItem(page.icon, left + 8, top + 8);
        int wrap = WIDTH - 38;
        graphics.drawString(font, Gui.fit(font, Component.translatable("dalnotor.clipboard.title", colony.getName()), wrap),
                left + 30, top + 7, 0xFF404040, false);
        boolean fresh = ColonyFreshness.isLive(colony);
        Component freshness = fresh ? Component.translatable("dalnotor.clipboard.live")
                : Component.translatable("dalnotor.clipboard.stale", age(colony));
        graphics.drawString(font, Gui.fit(font, freshness, wrap), left + 30, top + 18, 0xFF555555, false);
        // The hover area is as wide as the visible text, capped at the wrap width, so the hint
        // appears only over the freshness line.
        if (Gui.inside(mouseX, mouseY, left + 30, top + 17, Math.min(wrap, font.width(freshness)), 10)) {
            tooltip.set(List.of(freshness, Component.translatable(fresh
                    ? "dalnotor.clipboard.live_hint" : "dalnotor.clipboard.stale_hint")
                    .withStyle(ChatFormatting.GRAY)));
        }
        dashboard.render(graphics, left + 8, top + CONTENT_Y, WIDTH - 16, HEIGHT - CONTENT_Y - 8,
                mouseX, mouseY, tooltip);
    }

    private void renderLocateList(GuiGraphics graphics, int mouseX, int mouseY) {
        boolean siteTab = page == Page.BUILDINGS;
        graphics.renderItem(page.icon, left + 8, top + 8);
        // The text width leaves room for the search box and an 8-pixel gap on the right.
        int wrap = WIDTH - 38 - SEARCH_WIDTH - 8;
        graphics.drawString(font, Gui.fit(font, Component.translatable("dalnotor.clipboard.title", colony.getName()), wrap),
                left + 30, top + 7, 0xFF404040, false);
        Component count = siteTab
                ? Component.translatable("dalnotor.clipboard.buildings.count", buildings.total())
                : Component.translatable("dalnotor.clipboard.citizens.count", citizens.total());
        graphics.drawString(font, Gui.fit(font, count, wrap), left + 30, top + 18, 0xFF555555, false);
        if (siteTab) {
            buildings.render(graphics, left + 8, top + CONTENT_Y, WIDTH - 16, HEIGHT - CONTENT_Y - 8,
                    mouseX, mouseY, tooltip);
        } else {
            citizens.render(graphics, left + 8, top + CONTENT_Y, WIDTH - 16, HEIGHT - CONTENT_Y - 8,
                    mouseX, mouseY, tooltip);
        }
    }

    /** How old the held snapshot is, named for a player. */
    static Component age(IColonyView colony) {
        Long since = ColonyFreshness.sinceInside(colony);
        if (since == null) {
            return Component.translatable("dalnotor.clipboard.age.login");
        }
        long minutes = since / 60000;
        if (minutes < 1) {
            return Component.translatable("dalnotor.clipboard.age.now");
        }
        return minutes < 60
                ? Component.translatable("dalnotor.clipboard.age.minutes", minutes)
                : Component.translatable("dalnotor.clipboard.age.hours", minutes / 60);
    }

    private void renderContent(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.renderItem(page.icon, left + 8, top + 8);
        Component header = Component.translatable("dalnotor.clipboard.title", colony.getName());
        Component replacement = Component.translatable("dalnotor.clipboard.show_all");
        // The label sits 4 pixels left of the checkbox, whose x in `init` is `left + WIDTH - 8 -
        // 17`, and the header text is fitted to stop 8 pixels before it.
        int toggleLeft = left + WIDTH - 8 - 17 - 4 - font.width(replacement);
        graphics.drawString(font, Gui.fit(font, header, toggleLeft - 8 - (left + 30)),
                left + 30, top + 7, 0xFF404040, false);
        graphics.drawString(font, Gui.fit(font, Component.translatable("dalnotor.clipboard.count", topLevel),
                toggleLeft - 8 - (left + 30)), left + 30, top + 18, 0xFF555555, false);
        graphics.drawString(font, replacement, toggleLeft, top + 13, 0xFF404040, false);
        if (Gui.inside(mouseX, mouseY, toggleLeft - 2, top + 8,
                left + WIDTH - 8 - toggleLeft + 2, 20)) {
            tooltip.set(List.of(replacement,
                    Component.translatable("dalnotor.clipboard.show_all_hint")
                            .withStyle(ChatFormatting.GRAY)));
        }
        int listTop = top + 32;
        int listBottom = top + HEIGHT - 8;
        // The content height is the row count times `ROW`, and the scroll area uses it to size its
        // scroll range.
        list.set(left + 8, listTop, WIDTH - 16, listBottom - listTop, rows.size() * ROW, ROW);
        list.begin(graphics);
        if (rows.isEmpty()) {
            graphics.drawString(font, Gui.fit(font,
                            Component.translatable("dalnotor.clipboard.none"), list.listWidth() - 8),
                    list.listX() + 4, list.visibleTop() + 6, 0xFFAAAAAA, true);
        }
        long gameTime = minecraft != null && minecraft.level != null ? minecraft.level.getGameTime() : 0;
        for (int i = 0; i < rows.size(); i++) {
            int rowY = list.listY() + i * ROW;
            // Skips rows lying wholly above or below the visible band, so only rows on screen are
            // drawn.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            Row row = rows.get(i);
            IRequest<?> request = row.request();
            boolean hover = list.hover(graphics, mouseX, mouseY, rowY, ROW);
            // The indent grows 10 pixels per level but stops at depth 4, or 40 pixels, so deep
            // trees keep room for text.
            int indent = Math.min(4, row.depth()) * 10;
            List<ItemStack> stacks = request.getDisplayStacks();
            if (!stacks.isEmpty()) {
                // Cycles through the display stacks every 30 game ticks: with 3 stacks at game
                // time 95, 95/30 = 3 and 3 % 3 = 0, so the first stack shows.
                graphics.renderItem(stacks.get((int) ((gameTime / 30) % stacks.size())),
                        list.listX() + 3 + indent, rowY + 4);
            }
            int rightEdge = list.listX() + list.listWidth() - 4;
            boolean overCancel = false;
            // Only roots get a cancel button; the right text edge then moves left by the button
            // and a 6-pixel gap so the text stops before it.
            if (row.depth() == 0) {
                rightEdge -= CANCEL;
                int buttonY = rowY + 5;
                // Requiring the pointer over the list rows keeps a scrolled-off button from
                // reacting to hover.
                overCancel = list.overRows(mouseX, mouseY)
                        && Gui.inside(mouseX, mouseY, rightEdge, buttonY, CANCEL, CANCEL);
                Gui.textButton(graphics, font, rightEdge, buttonY, CANCEL, CANCEL, "\u2716", true, overCancel);
                rightEdge -= 6;
            }
            int textX = list.listX() + 24 + indent;
            boolean root = row.depth() == 0;
            // Removes the `§f` colour code from the request text so the row colour chosen below
            // applies.
            Component title = Component.literal(request.getShortDisplayString().getString().replace("§f", ""));
            graphics.drawString(font, Gui.fit(font, title, rightEdge - textX),
                    textX, rowY + 3, root ? 0xFFFFFFFF : 0xFFAAAAAA, true);
            Component who = Component.translatable("dalnotor.clipboard.who",
                    requester(request), distance(request));
            graphics.drawString(font, Gui.fit(font, who, rightEdge - textX), textX, rowY + 13, 0xFFAAAAAA, true);
            if (overCancel) {
                tooltip.set(Component.translatable("com.minecolonies.coremod.gui.citizen.requestscancel"));
            } else if (hover) {
                List<Component> lines = new ArrayList<>();
                lines.add(title);
                lines.add(Component.literal(request.getLongDisplayString().getString().replace("§f", ""))
                        .withStyle(ChatFormatting.GRAY));
                lines.add(who.copy().withStyle(ChatFormatting.GRAY));
                BlockPos location = request.getRequester().getLocation().getInDimensionLocation();
                lines.add(Component.literal(location.toShortString()).withStyle(ChatFormatting.DARK_GRAY));
                // The tooltip is placed with the row's top and bottom passed in, so it can
                // position itself around the hovered row.
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }
        list.end(graphics);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        Page tab = tabAt(mouseX, mouseY);
        if (tab != null) {
            if (tab != page && button == 0) {
                Gui.clickSound();
                open(tab);
            }
            return true;
        }
        if (page != Page.REQUESTS) {
            try {
                if (super.mouseClicked(mouseX, mouseY, button)) {
                    return true;
                }
                return switch (page) {
                    case DASHBOARD -> dashboard.mouseClicked(mouseX, mouseY, button);
                    case BUILDINGS -> buildings.mouseClicked(mouseX, mouseY, button);
                    default -> citizens.mouseClicked(mouseX, mouseY, button);
                };
            } catch (LinkageError | RuntimeException exception) {
                TownHallScreens.report(exception);
                onClose();
                return true;
            }
        }
        if (list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        if (button == 0 && list.overRows(mouseX, mouseY)) {
            // Turns the pointer height into a row index using the same origin as render: 50 pixels
            // below `listY` gives index 2. Flooring keeps positions above the origin negative so
            // the bounds check rejects them.
            int index = (int) Math.floor((mouseY - list.listY()) / (double) ROW);
            if (index >= 0 && index < rows.size() && rows.get(index).depth() == 0) {
                // Rebuilds the button position render used for roots, since `rightEdge - CANCEL`
                // there equals this x.
                int buttonX = list.listX() + list.listWidth() - 4 - CANCEL;
                int buttonY = list.listY() + index * ROW + 5;
                if (Gui.inside(mouseX, mouseY, buttonX, buttonY, CANCEL, CANCEL)) {
                    Gui.clickSound();
                    cancel(rows.get(index).request());
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (page == Page.DASHBOARD) {
            return dashboard.mouseDragged(mouseX, mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }
        if (page == Page.BUILDINGS) {
            return buildings.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }
        if (page == Page.CITIZENS) {
            return citizens.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }
        return list.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Release goes to every view and the scroll area, not just the active page, so a drag
        // started before a tab switch still ends.
        list.mouseReleased();
        dashboard.mouseReleased();
        buildings.mouseReleased();
        citizens.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (page == Page.DASHBOARD) {
            return dashboard.mouseScrolled(mouseX, mouseY, deltaY)
                    || super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
        }
        if (page == Page.BUILDINGS) {
            return buildings.mouseScrolled(mouseX, mouseY, deltaY) || super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
        }
        if (page == Page.CITIZENS) {
            return citizens.mouseScrolled(mouseX, mouseY, deltaY) || super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
        }
        return list.mouseScrolled(mouseX, mouseY, deltaY) || super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
