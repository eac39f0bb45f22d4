/*
 * Shows one colony in a screen with two creative-style tabs: a building list backed by
 * BuildingsView, and a plan backed by ColonyPlanView, which is created only when init runs on the
 * plan tab and is closed in removed. Switching tabs goes through rebuildWidgets, so init reruns
 * and adds the search box only on the list page. The chosen tab, the sort order and the search
 * text live in static fields, so a new screen opens the way the last one was left. Errors thrown
 * while ticking, rendering or handling a click are reported through TownHallScreens and close the
 * screen.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.IColonyView;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The colony guide: a read-only look at a colony.
 * <p>
 * Two tabs: a sortable, searchable list of the buildings, or the colony drawn in blocks
 * ({@link ColonyPlanView}).
 */
public final class ColonyGuideScreen extends Screen {

    /**
     * A tab's position in this enum sets both its horizontal slot and the number in its sprite
     * name, so a constant added third would sit 54 pixels right of the panel's left edge and use
     * sprite 3.
     */
    private enum Page {
        LIST(Items.BRICKS, "dalnotor.guide.tab.list"),
        PLAN(Items.FILLED_MAP, "dalnotor.guide.tab.plan");

        private final ItemStack icon;
        private final String title;

        Page(Item icon, String title) {
            // Each icon stack is built once per constant and reused on every draw.
            this.icon = new ItemStack(icon);
            this.title = title;
        }
    }

    /**
     * Upper limits for the panel; init shrinks it on smaller windows.
     */
    private static final int MAX_WIDTH = 380;
    private static final int MAX_HEIGHT = 250;

    /** Creative-style tab geometry: 26×32 sprites, 27 px apart, rising above the panel. */
    private static final int TAB_WIDTH = 26;
    private static final int TAB_HEIGHT = 32;
    private static final int TAB_STEP = 27;
    /**
     * tabAt treats only this 28 pixel band above the panel as the tab, not the full 32 pixel
     * sprite, whose lower 4 pixels overlap the panel.
     */
    private static final int TAB_RISE = 28;

    /** Content top, below the header. */
    private static final int CONTENT_Y = 34;

    /**
     * Shared by init, sortX and overSort: the sort button sits 6 pixels left of the search box,
     * and the search box sits 8 pixels in from the panel's right edge.
     */
    private static final int SEARCH_WIDTH = 110;
    private static final int SORT_WIDTH = 82;

    // Survives the screen: the next guide opens on the tab last chosen.
    private static Page lastPage = Page.LIST;
    // Session-wide, so going from one colony to the next keeps the same sort and search.
    private static boolean byDistance = true;
    /**
     * Restored into the search box on each init, and into each new BuildingsView by the
     * constructor, so the text survives both tab switches and new screens.
     */
    private static String filter = "";

    private final IColonyView colony;
    /**
     * Created eagerly, unlike the plan, because the header shows its total on both tabs and tick
     * updates it whichever tab is showing.
     */
    private final BuildingsView buildings;
    /**
     * Built on the first visit to the plan tab, so opening the screen on the list does not pay for it.
     */
    @Nullable
    private ColonyPlanView plan;

    private final Tooltip tooltip = new Tooltip();

    /**
     * Starts on the tab chosen last; the two-argument constructor overrides it without touching
     * lastPage.
     */
    private Page page = lastPage;
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;

    public ColonyGuideScreen(IColonyView colony) {
        super(Component.translatable("dalnotor.guide.title"));
        this.colony = colony;
        this.buildings = new BuildingsView(colony);
        // The session's sort order and search are applied before the first frame.
        this.buildings.setByDistance(byDistance);
        this.buildings.setFilter(filter);
    }

    /** Opened on a specific tab: the plan when {@code plan} is true, the list otherwise. */
    public ColonyGuideScreen(IColonyView colony, boolean plan) {
        this(colony);
        // lastPage is left alone here, so opening straight onto the plan does not change which tab
        // a later plain open starts on.
        this.page = plan ? Page.PLAN : Page.LIST;
    }

    @Override
    protected void init() {
        // The panel keeps 10 pixels on each side, 28 above for the tabs and 10 below; on a window
        // 300 pixels high the height is min(250, 262) = 250 and top is max(28, (300 - 250 - 28) /
        // 2 + 28) = 39.
        panelWidth = Math.min(MAX_WIDTH, width - 20);
        panelHeight = Math.min(MAX_HEIGHT, height - 28 - 10);
        left = (width - panelWidth) / 2;
        top = Math.max(28, (height - panelHeight - 28) / 2 + 28);
        // Only the list page gets a search box; on the plan page, init builds the plan view on the
        // first visit instead.
        if (page == Page.LIST) {
            var hint = Component.translatable("dalnotor.townhall.search");
            var search = addRenderableWidget(
                    new EditBox(font, left + panelWidth - 8 - SEARCH_WIDTH, top + 9, SEARCH_WIDTH, 16, hint));
            search.setHint(hint.copy().withStyle(ChatFormatting.DARK_GRAY));
            search.setValue(filter);
            // Each keystroke updates both the static filter, kept for the next screen, and the
            // live list.
            search.setResponder(text -> {
                filter = text;
                buildings.setFilter(text);
            });
        } else if (plan == null) {
            plan = new ColonyPlanView(colony);
        }
    }

    private void open(Page target) {
        page = target;
        lastPage = target;
        // rebuildWidgets clears the widgets and reruns init, which is what adds or drops the
        // search box and creates the plan on its first visit.
        rebuildWidgets();
    }

    @Override
    public void tick() {
        try {
            buildings.tick();
        } catch (LinkageError | RuntimeException error) {
            // Report the failure and close instead of leaving a broken screen open.
            TownHallScreens.report(error);
            onClose();
        }
    }

    @Override
    public void renderBackground(
            GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(g);
        // Unselected tabs are drawn behind the panel; the selected one is drawn over it in render.
        for (var tab : Page.values()) {
            if (tab != page) {
                renderTab(g, tab, false);
            }
        }
        // The panel is drawn after the unselected tabs, so it covers their lower edge.
        Gui.panel(g, left, top, panelWidth, panelHeight);
    }

    /** Draws a tab with the creative inventory's top-tab sprites and the page's icon. */
    private void renderTab(GuiGraphics g, Page tab, boolean selected) {
        int x = left + TAB_STEP * tab.ordinal();
        int y = top - TAB_RISE;
        var sprite = ResourceLocation.withDefaultNamespace(
                "container/creative_inventory/tab_top_" + (selected ? "selected_" : "unselected_") + (tab.ordinal() + 1));
        g.blitSprite(sprite, x, y, TAB_WIDTH, TAB_HEIGHT);

        // Icon over the tab's middle-top, where the creative menu draws its own.
        g.pose().pushPose();
        // Moved forward in depth so the icon draws above the tab sprite.
        g.pose().translate(0, 0, 100);
        g.renderItem(tab.icon, x + 5, y + 9);
        g.pose().popPose();
    }

    @Nullable
    private Page tabAt(double mouseX, double mouseY) {
        for (var tab : Page.values()) {
            if (Gui.inside(mouseX, mouseY, left + TAB_STEP * tab.ordinal(), top - TAB_RISE, TAB_WIDTH, TAB_RISE)) {
                return tab;
            }
        }
        return null;
    }

    private int sortX() {
        // Measured from the right edge: with left at 10 and a panel 380 wide, 10 + 380 - 8 - 110 -
        // 6 - 82 = 184.
        return left + panelWidth - 8 - SEARCH_WIDTH - 6 - SORT_WIDTH;
    }

    private boolean overSort(double mouseX, double mouseY) {
        // Checked only on the list page, so on the plan page clicks where the button would be fall
        // through.
        return page == Page.LIST && Gui.inside(mouseX, mouseY, sortX(), top + 8, SORT_WIDTH, 18);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and the widgets, including the search box, before the
        // page content.
        super.render(g, mouseX, mouseY, partialTick);
        // Cleared every frame, so a tooltip does not linger once the mouse leaves what set it.
        tooltip.clear();

        try {
            // The selected tab is drawn here, after renderBackground has drawn the panel, so it
            // sits over the panel's edge.
            renderTab(g, page, true);
            renderHeader(g, mouseX, mouseY);
            var x = left + 8;
            var y = top + CONTENT_Y;
            var w = panelWidth - 16;
            // The content area sits inside 8 pixel margins and below the header; with a panel 250
            // high it is 250 - 34 - 8 = 208 pixels tall.
            var h = panelHeight - CONTENT_Y - 8;
            if (page == Page.LIST) {
                buildings.render(g, x, y, w, h, mouseX, mouseY, tooltip);
            } else if (plan != null) {
                plan.render(g, x, y, w, h, mouseX, mouseY, tooltip);
            }
            // Last, so the tab's own name tops whatever the page tried to show.
            var hoveredTab = tabAt(mouseX, mouseY);
            if (hoveredTab != null) {
                tooltip.set(Component.translatable(hoveredTab.title));
            }
        } catch (LinkageError | RuntimeException error) {
            // The next redraw would fail the same way: close instead.
            TownHallScreens.report(error);
            onClose();
            return;
        }

        // Drawn outside the try and after everything else, so it sits on top of the page.
        tooltip.render(g, font, mouseX, mouseY);
    }

    private void renderHeader(GuiGraphics g, int mouseX, int mouseY) {
        g.renderItem(page.icon, left + 8, top + 8);
        // On the list page the title stops 6 pixels short of the sort button; on the plan page it
        // runs to the panel's right margin.
        var textRight = page == Page.LIST ? sortX() - 6 : left + panelWidth - 8;
        // Text starts at left + 30, right of the 16 pixel page icon drawn at left + 8.
        var textWidth = textRight - (left + 30);
        g.drawString(
                font,
                Gui.fit(font, Component.translatable("dalnotor.guide.colony", colony.getName()), textWidth),
                left + 30,
                top + 7,
                0xFF404040,
                false);

        var leader = owner();
        var detail = Component.translatable("dalnotor.guide.detail", leader, buildings.total());

        // Away from the colony the client's copy may lag the server, so its age is shown.
        var live = ColonyFreshness.isLive(colony);
        if (!live) {
            detail = detail.copy().append(Component.translatable("dalnotor.guide.stale", ClipboardScreen.age(colony)));
        }
        g.drawString(font, Gui.fit(font, detail, textWidth), left + 30, top + 18, 0xFF555555, false);

        // The hint appears only while the mouse is over the detail line's drawn width, capped at
        // the width the line was fitted to.
        if (!live
                && Gui.inside(
                        mouseX,
                        mouseY,
                        left + 30,
                        top + 17,
                        Math.min(textWidth, font.width(detail)),
                        10)) {
            tooltip.set(
                    List.of(
                            detail,
                            Component.translatable("dalnotor.clipboard.stale_hint")
                                    .withStyle(ChatFormatting.GRAY)));
        }

        if (page == Page.LIST) {
            var hovered = overSort(mouseX, mouseY);
            var label = Component.translatable(
                    buildings.byDistance() ? "dalnotor.guide.sort.distance" : "dalnotor.guide.sort.name");
            // The label is cut to 8 pixels less than the button's width.
            Gui.textButton(g, font, sortX(), top + 8, SORT_WIDTH, 18, font.substrByWidth(label, SORT_WIDTH - 8).getString(), true, hovered);
            if (hovered) {
                tooltip.set(
                        List.of(label, Component.translatable("dalnotor.guide.sort.hint").withStyle(ChatFormatting.GRAY)));
            }
        }
    }

    private Component owner() {
        try {
            var name = colony.getPermissions().getOwnerName();
            // A missing or blank owner name shows as a question mark, and so does any error while
            // reading the permissions.
            return Component.literal(name == null || name.isBlank() ? "?" : name);
        } catch (LinkageError | RuntimeException error) {
            return Component.literal("?");
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Tabs and the sort button first, then widgets, then the page.
        var tab = tabAt(mouseX, mouseY);
        if (tab != null) {
            // A click on the current tab, or with any button other than the left one, is still
            // consumed, so it never reaches the widgets or the page.
            if (tab != page && button == 0) {
                Gui.clickSound();
                open(tab);
            }
            return true;
        }
        if (button == 0 && overSort(mouseX, mouseY)) {
            Gui.clickSound();
            // The new order is also stored statically, so the next guide opens with it.
            byDistance = !buildings.byDistance();
            buildings.setByDistance(byDistance);
            return true;
        }
        try {
            // Widgets such as the search box get the click before the page does.
            if (super.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
            // Only the page that is showing receives the click.
            return page == Page.LIST
                    ? buildings.mouseClicked(mouseX, mouseY, button)
                    : plan != null && plan.mouseClicked(mouseX, mouseY, button);
        } catch (LinkageError | RuntimeException error) {
            TownHallScreens.report(error);
            onClose();
            return true;
        }
    }

    @Override
    public boolean mouseDragged(
            double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The visible page gets the drag first; the default handling runs only if the page did not
        // use it.
        var used = page == Page.LIST
                ? buildings.mouseDragged(mouseY)
                : plan != null && plan.mouseDragged(mouseX, mouseY, dragX, dragY);
        return used || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The list hears every release on either tab, and so does the plan once it exists; drags
        // and scrolls go only to the visible page.
        buildings.mouseReleased();
        // A release the plan acted on closes the screen.
        if (plan != null && plan.mouseReleased()) {
            minecraft.setScreen(null);
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(
            double mouseX, double mouseY, double scrollX, double scrollY) {
        var used = page == Page.LIST
                ? buildings.mouseScrolled(mouseX, mouseY, scrollY)
                : plan != null && plan.mouseScrolled(mouseX, mouseY, scrollY);
        return used || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void removed() {
        // The plan is closed and dropped together with the screen; a later visit to the plan tab
        // builds a new one in init.
        if (plan != null) {
            plan.close();
            plan = null;
        }
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        // Returns false so the game keeps running while the guide is open.
        return false;
    }
}
