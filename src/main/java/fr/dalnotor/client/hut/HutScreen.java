/*
 * Shows a MineColonies building in place of its own window, as a fixed 320 by 212 panel with
 * creative-inventory-style tabs. The constructor picks one HutTab renderer for the requested page
 * through createTab and throws when no renderer matches. init centres the panel, rebuilds the tab
 * list from the building's live modules, lays out and initialises the renderer, and adds a locate
 * button. Drawing goes in layers: unselected tabs, the panel, the selected tab, the header, the
 * page, tab tooltips and finally the open dropdown. Input reaches the dropdown first, then the tab
 * strip, widgets and the page, and errors from init, tick, render and clicks go to fail.
 */
package fr.dalnotor.client.hut;

import com.ldtteam.blockui.views.BOWindow;
import com.minecolonies.api.colony.buildings.modules.IAssignmentModuleView;
import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;
import com.minecolonies.api.colony.buildings.modules.IEntityListModuleView;
import com.minecolonies.api.colony.buildings.modules.IItemListModuleView;
import com.minecolonies.api.colony.buildings.modules.IMinimumStockModuleView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.core.colony.buildings.AbstractBuildingGuards;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingResourcesModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingStatisticsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.ColonyConnectionModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.CraftingModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.EnchanterStationsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.ExpeditionLogModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.FieldsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.GraveyardManagementModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.MinerGuardAssignModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.MinerLevelManagementModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.RequestTaskModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.RestaurantMenuModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.SettingsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.ToolModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.UniversityResearchModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.WarehouseOptionsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.WorkOrderListModuleView;
import com.minecolonies.core.colony.buildings.views.LivingBuildingView;
import com.minecolonies.core.colony.buildings.workerbuildings.PostBox;

import fr.dalnotor.client.citizen.Dropdown;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.locate.LocateButton;
import fr.dalnotor.client.university.UniversityScreens;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Tabbed screen for MineColonies building windows, styled after the creative inventory: a fixed panel with tabs along
 * the top and bottom edges and one tab renderer per page.
 */
public final class HutScreen extends Screen {

    /** Fixed panel size, the same for every page. */
    static final int WIDTH = 320;
    static final int HEIGHT = 212;

    /** Inset of the content from the panel edges. */
    private static final int INSET = 8;
    /** Top of the content pane under the header. */
    private static final int CONTENT_Y = 32;

    /** Vanilla creative tab metrics: consecutive tabs 27 px apart, raised tabs at y=-28. */
    private static final int TAB_WIDTH = 26;
    /**
     * TAB_HEIGHT is only the sprite size. Hit-testing uses RAISED (28) as the tab height, so the
     * lower 4 px of a top tab's sprite count as panel, not tab.
     */
    private static final int TAB_HEIGHT = 32;
    private static final int TAB_STEP = 27;
    private static final int RAISED = 28;
    /**
     * Eleven tabs at 27 px steps end 296 px from the panel's left edge, inside the 320 px panel.
     * Index 11 and later go to the bottom row, starting again at the left.
     */
    private static final int PER_ROW = 11;

    /**
     * The building view that every tab, icon and title reads from. It is set before createTab
     * runs, which calls building().
     */
    private final IBuildingView building;
    /**
     * The page this screen shows. The tab that matches it through sameAs is drawn selected, and
     * clicking that tab does nothing.
     */
    private final HutPage page;
    /** The original window this screen replaced, if any. */
    @Nullable
    private final BOWindow source;
    /**
     * The renderer chosen once in the constructor. It is never null and never replaced; switching
     * pages goes through open instead.
     */
    private final HutTab tab;

    /** Pages reachable via the tabs, rebuilt from the live module list. */
    private final List<HutPage> tabs = new ArrayList<>();
    /**
     * Cleared at the start of each frame's page drawing, then filled by the header, the page
     * renderer or a hovered tab.
     */
    private final Tooltip tooltip = new Tooltip();
    /**
     * Shared popup list, which pages open through openDropdown. It is closed on every init so that
     * no list stays anchored to stale coordinates.
     */
    private final Dropdown dropdown = new Dropdown();

    /** Top-left corner of the panel, recomputed in init. */
    private int left;
    private int top;

    public HutScreen(IBuildingView building, HutPage page, @Nullable BOWindow source) {
        super(Component.translatable(building.getBuildingDisplayName()));
        this.building = building;
        this.page = page;
        this.source = source;
        // createTab reads screen.building(), so building must be assigned before this call.
        HutTab created = createTab(this, page);
        // A MODULE page whose module type createTab does not know yields null, and construction
        // fails instead of leaving a screen with no renderer.
        if (created == null) {
            throw new IllegalArgumentException("No page for " + page);
        }
        tab = created;
    }

    /** Whether the page can be rendered as a custom screen at all. */
    static boolean supports(IBuildingModuleView module) {
        // Lists the same module types that the MODULE branch of createTab handles, so the two must
        // change together. render also uses this list to add the second "original" line to the
        // tooltip of tabs whose module is not listed.
        return module instanceof SettingsModuleView
                || module instanceof BuildingStatisticsModuleView
                || module instanceof UniversityResearchModuleView
                || module instanceof CraftingModuleView
                || module instanceof IMinimumStockModuleView
                || module instanceof RequestTaskModuleView
                || module instanceof IItemListModuleView
                || module instanceof BuildingResourcesModuleView
                || module instanceof WorkOrderListModuleView
                || module instanceof WarehouseOptionsModuleView
                || module instanceof ToolModuleView
                || module instanceof IEntityListModuleView
                || module instanceof MinerLevelManagementModuleView
                || module instanceof MinerGuardAssignModuleView
                || module instanceof RestaurantMenuModuleView
                || module instanceof FieldsModuleView
                || module instanceof GraveyardManagementModuleView
                || module instanceof EnchanterStationsModuleView
                || module instanceof ExpeditionLogModuleView
                || module instanceof ColonyConnectionModuleView;
    }

    /** The tab renderer for a page, or null when the original window should handle it. */
    @Nullable
    private static HutTab createTab(HutScreen screen, HutPage page) {
        return switch (page.kind()) {
            // A post box's home page gets its own renderer; every other building uses the generic
            // home tab.
            case HOME -> screen.building() instanceof PostBox.View postBox
                    ? new PostBoxTab(screen, postBox)
                    : new HomeTab(screen);
            // The STORAGE page reuses the warehouse renderer without an options module.
            case STORAGE -> new WarehouseTab(screen, null);
            // Buildings that house citizens list residents; all others list workers.
            case WORKERS -> screen.building() instanceof LivingBuildingView home
                    ? new ResidentsTab(screen, home)
                    : new WorkersTab(screen);
            case MODULE -> {
                IBuildingModuleView module = page.module();
                // The first matching type wins. A view that implements several of these interfaces
                // gets the tab of the earliest one, so reordering these checks can change which
                // renderer a module gets. A module matching none yields null, which makes the
                // constructor throw.
                yield module instanceof SettingsModuleView settings ? new SettingsTab(screen, settings)
                        : module instanceof BuildingStatisticsModuleView stats ? new StatsTab(screen, stats)
                        : module instanceof UniversityResearchModuleView ? UniversityScreens.researchTab(screen)
                        : module instanceof CraftingModuleView crafting ? new RecipesTab(screen, crafting)
                        : module instanceof IMinimumStockModuleView stock ? new StockTab(screen, stock)
                        : module instanceof RequestTaskModuleView tasks ? new TasksTab(screen, tasks)
                        : module instanceof IItemListModuleView items ? new ItemListTab(screen, items)
                        : module instanceof BuildingResourcesModuleView resources ? new ResourcesTab(screen, resources)
                        : module instanceof WorkOrderListModuleView orders ? new WorkOrdersTab(screen, orders)
                        : module instanceof WarehouseOptionsModuleView warehouse ? new WarehouseTab(screen, warehouse)
                        : module instanceof ToolModuleView tool ? new ToolTab(screen, tool)
                        : module instanceof IEntityListModuleView entities ? new EntityListTab(screen, entities)
                        : module instanceof MinerLevelManagementModuleView levels ? new MinerLevelsTab(screen, levels)
                        : module instanceof MinerGuardAssignModuleView ? new MineGuardsTab(screen)
                        : module instanceof RestaurantMenuModuleView menu ? new RestaurantMenuTab(screen, menu)
                        : module instanceof FieldsModuleView fields ? new FieldsTab(screen, fields)
                        : module instanceof GraveyardManagementModuleView graveyard ? new GraveyardTab(screen, graveyard)
                        : module instanceof EnchanterStationsModuleView stations ? new EnchanterTab(screen, stations)
                        : module instanceof ExpeditionLogModuleView expedition ? new ExpeditionTab(screen, expedition)
                        : module instanceof ColonyConnectionModuleView ? new ConnectionsTab(screen)
                        : null;
            }
        };
    }

    /** Rebuilds the tab list from the live building. */
    private void collectTabs() {
        // Builds the order that tab indices follow: HOME, then WORKERS if present, then the
        // visible modules in the building's own order, and last the current page if nothing
        // matched it yet. Example: with workers and modules [assignment, settings, hidden
        // statistics] the list is HOME, WORKERS, settings. If the current page is the hidden
        // statistics page, it is appended as a fourth tab.
        tabs.clear();
        tabs.add(HutPage.HOME);
        // A Workers tab exists when WorkersTab finds worker modules, or when the building houses
        // residents.
        boolean workers = !WorkersTab.modules(building).isEmpty() || building instanceof LivingBuildingView;
        if (workers) {
            tabs.add(HutPage.WORKERS);
        }
        // A null module list is tolerated and leaves only HOME, WORKERS and the current page.
        List<IBuildingModuleView> modules = building.getAllModuleViews();
        if (modules != null) {
            for (IBuildingModuleView module : modules) {
                // Assignment modules are covered by the Workers tab when it exists.
                if (module.isPageVisible() && (!workers || !(module instanceof IAssignmentModuleView))) {
                    tabs.add(HutPage.module(module));
                }
            }
        }
        // The current page always gets a tab, even when it is hidden.
        if (tabs.stream().noneMatch(page::sameAs)) {
            tabs.add(page);
        }
    }

    /**
     * Chooses a tab's icon from its page kind. Module pages defer to moduleIcon.
     */
    private ItemStack icon(HutPage target) {
        return switch (target.kind()) {
            case HOME -> hutIcon(building);
            case STORAGE -> new ItemStack(Items.BARREL);
            case WORKERS -> new ItemStack(building instanceof LivingBuildingView ? Items.RED_BED : Items.IRON_PICKAXE);
            case MODULE -> moduleIcon(target.module());
        };
    }

    /** The building block as the home tab icon, bricks when it is unavailable. */
    public static ItemStack hutIcon(IBuildingView building) {
        try {
            // A RuntimeException while resolving the building type or its block falls back to
            // bricks, so an icon lookup never breaks rendering.
            return new ItemStack(building.getBuildingType().getBuildingBlock());
        } catch (RuntimeException e) {
            return new ItemStack(Items.BRICKS);
        }
    }

    /** A module page icon: by module id when known, otherwise by a keyword in the module class name. */
    static ItemStack moduleIcon(@Nullable IBuildingModuleView module) {
        // Only a null module gets paper here. A module with no known id and no matching keyword
        // gets a book.
        if (module == null) {
            return new ItemStack(Items.PAPER);
        }
        Item byId = moduleIconById(module);
        if (byId != null) {
            return new ItemStack(byId);
        }
        // Uses Locale.ROOT so that lower-casing does not depend on the player's language. Example:
        // "EnchanterStationsModuleView" becomes "enchanterstationsmoduleview", which matches
        // "enchanterstations" (experience bottle) before the broader "enchanter" check is reached.
        String name = module.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        return new ItemStack(
                // Specific roles must precede generic ones, e.g. docrafting before crafting.
                name.contains("settings") ? Items.COMPARATOR
                : name.contains("statistic") ? Items.CLOCK
                : name.contains("enchanterstations") ? Items.EXPERIENCE_BOTTLE
                : name.contains("university") || name.contains("enchanter") ? Items.ENCHANTING_TABLE
                : name.contains("minimumstock") ? Items.ITEM_FRAME
                : name.contains("requesttask") || name.contains("workorder") ? Items.WRITABLE_BOOK
                : name.contains("docrafting") ? Items.SMITHING_TABLE
                : name.contains("crafting") ? Items.CRAFTING_TABLE
                : name.contains("flower") ? Items.POPPY
                : name.contains("itemlist") ? Items.HOPPER
                : name.contains("entitylist") ? Items.ZOMBIE_HEAD
                : name.contains("tool") ? Items.IRON_AXE
                : name.contains("farmer") ? Items.WHEAT
                : name.contains("plantation") ? Items.SUGAR_CANE
                : name.contains("restaurant") ? Items.COOKED_BEEF
                : name.contains("resources") ? Items.PAPER
                : name.contains("minerlevel") ? Items.LADDER
                : name.contains("guard") ? Items.SHIELD
                : name.contains("warehouse") ? Items.BARREL
                : name.contains("courier") ? Items.MINECART
                : name.contains("graveyard") ? Items.SKELETON_SKULL
                : name.contains("expedition") ? Items.FILLED_MAP
                : name.contains("connection") ? Items.COMPASS
                : Items.BOOK);
    }

    /** Exact icons for tool modules and for item list and crafting modules with a known id. */
    @Nullable
    private static Item moduleIconById(IBuildingModuleView module) {
        // Tool modules are always answered here, by the registry path of their tool item. A path
        // containing "guard" gives a compass, one containing "beekeeper" gives a beehive, and any
        // other gives an iron axe.
        if (module instanceof ToolModuleView tool) {
            String path = BuiltInRegistries.ITEM.getKey(tool.getTool()).getPath();
            return path.contains("guard") ? Items.COMPASS
                    : path.contains("beekeeper") ? Items.BEEHIVE
                    : Items.IRON_AXE;
        }
        // Only item-list and crafting modules carry an id that is used here. Any other module
        // returns null and falls back to the class-name keywords.
        String id = module instanceof IItemListModuleView list ? list.getId()
                : module instanceof CraftingModuleView crafting ? crafting.getId()
                : null;
        if (id == null) {
            return null;
        }
        // Ids not listed below return null, so those modules are also matched by class name.
        return switch (id) {
            case "fuel" -> Items.COAL;
            case "compostables" -> Items.COMPOSTER;
            case "saplings" -> Items.OAK_SAPLING;
            case "ores" -> Items.RAW_IRON;
            case "flowers" -> Items.POPPY;
            case "crafting" -> Items.CRAFTING_TABLE;
            case "smelting" -> Items.FURNACE;
            case "brewing" -> Items.BREWING_STAND;
            case "domum" -> Items.STONECUTTER;
            case "custom" -> Items.SMITHING_TABLE;
            default -> null;
        };
    }

    /**
     * Picks the tab's tooltip title; render also puts it on the first line of the tooltip for
     * unsupported modules.
     */
    private Component tabTitle(HutPage target) {
        return switch (target.kind()) {
            case HOME -> Component.translatable("dalnotor.hut.tab.home");
            case STORAGE -> Component.translatable("dalnotor.hut.all_inventory");
            case WORKERS -> Component.translatable(building instanceof LivingBuildingView
                    ? "dalnotor.hut.tab.residents" : "dalnotor.hut.tab.workers");
            case MODULE -> {
                // Some modules get a fixed title instead of their own description.
                if (target.module() instanceof WarehouseOptionsModuleView) {
                    yield Component.translatable("dalnotor.hut.warehouse.storage");
                }
                if (target.module() instanceof GraveyardManagementModuleView) {
                    yield Component.translatable("dalnotor.hut.graveyard.tab");
                }
                if (target.module() instanceof EnchanterStationsModuleView) {
                    yield Component.translatable("dalnotor.hut.enchanter.tab");
                }
                // A tool module only gets the patrol title on guard buildings; elsewhere it uses
                // its own description.
                if (target.module() instanceof ToolModuleView && building instanceof AbstractBuildingGuards.View) {
                    yield Component.translatable("dalnotor.hut.patrol.tab");
                }
                // A missing or empty description falls back to the generic module title, so a
                // tooltip never shows a blank line.
                Component desc = target.module() == null ? null : target.module().getDesc();
                yield desc != null && !desc.getString().isEmpty() ? desc
                        : Component.translatable("dalnotor.hut.tab.module");
            }
        };
    }

    public IBuildingView building() {
        return building;
    }

    /** The original window, or the building's own window when there is none. */
    public BOWindow parentWindow() {
        // Falls back to the building's own window when this screen was opened without one.
        return source != null ? source : building.getWindow();
    }

    /** Adds a page widget to this screen. */
    <T extends AbstractWidget> T addPageWidget(T widget) {
        // Exposes Screen's protected addRenderableWidget to page renderers and returns the same
        // widget so it can be kept as a field.
        return addRenderableWidget(widget);
    }

    /** Opens the dropdown list anchored at the given rectangle. */
    void openDropdown(int x, int y, int width, int height, List<Dropdown.Entry> entries,
            int selected, IntConsumer onPick) {
        // Passes the screen height along with the anchor rectangle and the entries, so the
        // dropdown knows how much vertical space it has.
        dropdown.open(x, y, width, height, entries, selected, onPick, this.height);
    }

    /** The page renderer. */
    HutTab tab() {
        return tab;
    }

    /** Rebuilds the screen's widgets. */
    void rebuild() {
        // Screen.rebuildWidgets clears the widgets and calls init again. That re-collects tabs,
        // lays the page out again and runs tab.init.
        rebuildWidgets();
    }

    public void open(HutPage target) {
        // Plays the click sound, then hands the target page to HutScreens.open. This screen's
        // renderer stays tied to its own page.
        Gui.clickSound();
        HutScreens.open(building, target);
    }

    @Override
    protected void init() {
        // init also runs on resize and through rebuild, so an open dropdown would otherwise keep
        // its old position.
        dropdown.close();
        // Centres the panel horizontally. Example: a screen 854 wide gives left = (854 - 320) / 2
        // = 267.
        left = (width - WIDTH) / 2;
        // Centres the panel together with the 28 px strip of raised tabs above it, and never
        // places it higher than 28 px. Example: height 480 gives (480 - 240) / 2 + 28 = 148.
        // Height 200 gives -20 + 28 = 8, which is clamped to 28, so the top tabs start at y 0.
        top = Math.max(RAISED, (height - HEIGHT - RAISED) / 2 + RAISED);
        try {
            collectTabs();
            // The content area starts 8 px in and 32 px down. Example: it spans 320 - 16 = 304 px
            // wide and 212 - 32 - 8 = 172 px high.
            tab.layout(left + INSET, top + CONTENT_Y, WIDTH - INSET * 2, HEIGHT - CONTENT_Y - INSET);
            tab.init();
            // The locate button sits in the header, 20 px left of the right inset, at the same
            // height as the building name.
            addRenderableWidget(LocateButton.occupants(left + WIDTH - INSET - 20, top + 5, building));
        } catch (LinkageError | RuntimeException e) {
            fail(e);
        }
    }

    @Override
    public void tick() {
        try {
            // Lets the page refresh its data each tick, with the same error handling as init.
            tab.tick();
        } catch (LinkageError | RuntimeException e) {
            fail(e);
        }
    }

    /** Transparent background, the unselected tabs, then the panel. */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Screen.render calls this before drawing widgets, so everything drawn here sits under the
        // page.
        renderTransparentBackground(g);
        // Unselected tabs go behind the panel; the selected tab is drawn over it in render.
        for (int i = 0; i < tabs.size(); i++) {
            if (!tabs.get(i).sameAs(page)) {
                renderTab(g, i, false);
            }
        }
        // The panel is drawn after the unselected tabs, so it covers their lower edges.
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(GuiGraphics g, int realMouseX, int realMouseY, float partialTick) {
        // While the dropdown is open, widgets and the page see the cursor as far away.
        int mouseX = dropdown.isOpen() ? -1000 : realMouseX;
        int mouseY = dropdown.isOpen() ? -1000 : realMouseY;
        // Draws the background layers and widgets with the masked coordinates, so no widget shows
        // hover while the dropdown is open.
        super.render(g, mouseX, mouseY, partialTick);
        tooltip.clear();
        try {
            // Draws the selected tab after the panel, so it overlaps the panel edge and looks
            // joined to it.
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).sameAs(page)) {
                    renderTab(g, i, true);
                }
            }
            renderHeader(g, mouseX, mouseY);
            tab.render(g, mouseX, mouseY, tooltip);
            // Uses the masked coordinates, so no tab tooltip appears while the dropdown is open.
            int hovered = tabAt(mouseX, mouseY);
            if (hovered >= 0) {
                HutPage target = tabs.get(hovered);
                // Module tabs that supports rejects get a second, grey line after their title.
                if (target.kind() == HutPage.Kind.MODULE && target.module() != null && !supports(target.module())) {
                    tooltip.set(List.of(tabTitle(target),
                            Component.translatable("dalnotor.hut.tab.original").withStyle(ChatFormatting.GRAY)));
                } else {
                    tooltip.set(tabTitle(target));
                }
            }
            // The dropdown draws over the page content.
            dropdown.render(g, font, realMouseX, realMouseY);
        } catch (LinkageError | RuntimeException e) {
            fail(e);
            // Returning here skips the tooltip once fail has reported the error, and may have
            // closed the screen.
            return;
        }
        tooltip.render(g, font, mouseX, mouseY);
    }

    private void renderHeader(GuiGraphics g, int mouseX, int mouseY) {
        Component name = Component.translatable(building.getBuildingDisplayName());
        // The name is fitted to 200 px, leaving room for the header info and the locate button on
        // the right.
        g.drawString(font, Gui.fit(font, name, 200), left + INSET, top + 6, -12566464, false);
        Component level = Component.translatable("dalnotor.hut.level",
                building.getBuildingLevel(), building.getBuildingMaxLevel());
        g.drawString(font, Gui.fit(font, level, 200), left + INSET, top + 17, -11184811, false);
        // The university header info is anchored 6 px left of the locate button, at x = left +
        // 286.
        UniversityScreens.renderHeaderInfo(g, font, building, left + WIDTH - INSET - 20 - 6, top + 6,
                mouseX, mouseY, tooltip);
    }

    /** Left x of a tab slot; tabs past the first {@value #PER_ROW} go to the bottom row. */
    private int tabX(int index) {
        // Example: index 13 gives 13 % 11 = 2, so x = left + 54 on the bottom row.
        return left + TAB_STEP * (index % PER_ROW);
    }

    private boolean bottomRow(int index) {
        return index >= PER_ROW;
    }

    private void renderTab(GuiGraphics g, int index, boolean selected) {
        int x = tabX(index);
        boolean bottom = bottomRow(index);
        // Bottom tabs overlap the panel's lower edge; top tabs rise above it.
        int y = bottom ? top + HEIGHT - 4 : top - RAISED;
        // The first column uses the left-edge sprite variant.
        int sprite = index % PER_ROW == 0 ? 1 : 2;
        String row = bottom ? "tab_bottom_" : "tab_top_";
        g.blitSprite(ResourceLocation.withDefaultNamespace(
                "container/creative_inventory/" + row + (selected ? "selected_" : "unselected_") + sprite),
                x, y, TAB_WIDTH, TAB_HEIGHT);
        // Draw the icon above the tab sprite.
        g.pose().pushPose();
        // Lifting the item 100 units along z draws it in front of the tab sprite.
        g.pose().translate(0.0F, 0.0F, 100.0F);
        // The icon sits 2 px higher on bottom tabs, because they overlap the panel by 4 px.
        g.renderItem(icon(tabs.get(index)), x + 5, y + (bottom ? 7 : 9));
        g.pose().popPose();
    }

    /** Index of the tab under the cursor, or -1. */
    private int tabAt(double mouseX, double mouseY) {
        for (int i = 0; i < tabs.size(); i++) {
            // Bottom tabs are hit-tested from the panel's lower edge, 4 px below where they are
            // drawn, so the overlapped strip still belongs to the panel.
            int y = bottomRow(i) ? top + HEIGHT : top - RAISED;
            if (Gui.inside(mouseX, mouseY, tabX(i), y, TAB_WIDTH, RAISED)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        try {
            // The dropdown sees clicks first, so a click on its list never reaches the tabs or the
            // page beneath it.
            if (dropdown.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
            int target = tabAt(mouseX, mouseY);
            if (target >= 0) {
                // Only the left button switches pages. Any click on the tab strip, including on
                // the current tab, is consumed.
                if (!tabs.get(target).sameAs(page) && button == 0) {
                    open(tabs.get(target));
                }
                return true;
            }
            // Widgets get the click before the page renderer's own hit-testing.
            if (super.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
            return tab.mouseClicked(mouseX, mouseY, button);
        } catch (LinkageError | RuntimeException e) {
            fail(e);
            // The click is reported as handled even after a failure, so it does not reach anything
            // further.
            return true;
        }
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The page gets drags first, for example for scrollbars; the screen only sees the drag if
        // the page declines it.
        return tab.mouseDragged(mouseX, mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The page is always told of a release, even when the drag started outside it, so no drag
        // state is left set.
        tab.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the vertical scroll amount is passed to the dropdown and the page.
        if (dropdown.mouseScrolled(mouseX, mouseY, scrollY)) {
            return true;
        }
        return tab.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // The dropdown, then the page, may take a key before Screen handles it, for example Escape
        // closing the screen.
        return dropdown.keyPressed(key) || tab.keyPressed(key)
                || super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    /** Reports the error and closes this screen if it is showing. */
    void fail(Throwable cause) {
        // The error is always reported. The screen is only closed while it is the one shown, so a
        // late failure does not close whatever screen replaced it.
        HutScreens.report(cause);
        if (minecraft != null && minecraft.screen == this) {
            onClose();
        }
    }
}
