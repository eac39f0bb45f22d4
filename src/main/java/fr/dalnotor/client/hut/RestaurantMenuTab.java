/*
 * Drives the cook hut's menu tab: the constructor loads and sorts the edible options, and
 * refreshMenu copies the module's menu into a sorted list and runs computeIngredients, which
 * builds per-dish ingredient shares and a daily consumption factor. Clicks on an option or on a
 * row's remove button go through add or remove, which change the module's menu locally, send an
 * AlterRestaurantMenuItemMessage and run refreshMenu again. tick applies the search filter after a
 * short delay and re-syncs when the module's menu size differs from the sorted copy. render lays
 * out three scroll areas; mouse input goes to them before the tab's own hit tests.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.items.IMinecoloniesFoodItem;
import com.minecolonies.api.research.util.ResearchConstants;
import com.minecolonies.api.util.FoodUtils;
import com.minecolonies.core.client.gui.modules.building.RestaurantMenuModuleWindow;
import com.minecolonies.core.colony.buildings.moduleviews.RestaurantMenuModuleView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingCook;
import com.minecolonies.core.network.messages.server.colony.building.AlterRestaurantMenuItemMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Menu tab of the cook's hut. The left column shows the current menu (tier colour bar, name,
 * quality tooltip, an [x] remove button per row and a warning when the menu is empty or has no
 * dish of tier 2 or higher), followed by the ingredients the menu needs -- as daily amounts when
 * the cook has customers. The right column holds a searchable grid of the edible options;
 * clicking an option toggles it on the menu (if the limit allows). Every change is sent to the
 * server through {@link AlterRestaurantMenuItemMessage}.
 *
 * <p>Without a client level the tab can be fed from {@link #previewEdibles} and
 * {@link #previewIngredients} instead of live colony data.
 */
final class RestaurantMenuTab extends HutTab {
    /**
     * Height of one menu row; renderMenu and the remove-button hit test in mouseClicked both step
     * rows by it, so the two must agree.
     */
    private static final int ROW = 20;
    /**
     * Fixed height of the menu list; the ingredient heading is placed below it, at y + 12 + 70 +
     * 6.
     */
    private static final int MENU_HEIGHT = 70;
    /**
     * Row height for the ingredient list, also used to work out how many rows the option grid
     * gets.
     */
    private static final int INGREDIENT_ROW = 18;
    private static final int SEARCH_HEIGHT = 18;
    /**
     * Side of the square [x] remove button, in pixels.
     */
    private static final int REMOVE = 14;

    /**
     * Preview fixture: the edible options to show instead of querying the compatibility manager.
     */
    @Nullable
    static Collection<ItemStorage> previewEdibles;
    /**
     * Preview fixture: the ingredient map to show when there is no client level for the recipe
     * computation.
     */
    @Nullable
    static Map<ItemStack, Double> previewIngredients;

    /**
     * Source of truth for the menu; every add and remove changes its list directly.
     */
    private final RestaurantMenuModuleView module;
    private final ScrollArea menuList = new ScrollArea();
    private final ItemGrid options = new ItemGrid();
    private final ScrollArea ingredientList = new ScrollArea();
    /**
     * Key order of ingredients kept as a list so rows can be drawn by index; rebuilt with the map
     * in computeIngredients.
     */
    private List<ItemStack> ingredientItems = List.of();
    /**
     * Every edible option in sorted order, loaded once in the constructor; refreshOptions filters
     * it for the grid.
     */
    private final List<ItemStorage> edibles = new ArrayList<>();
    /**
     * Sorted copy of the module's menu; tick compares its size with the module's list to spot
     * outside changes.
     */
    private List<ItemStorage> menu = List.of();
    /**
     * Per-dish ingredient share in descending order; the keys are the same objects as
     * ingredientItems.
     */
    private Map<ItemStack, Double> ingredients = Map.of();
    /** Factor turning an ingredient's per-dish share into a daily amount (0 = nobody eating yet). */
    private double consumption;
    /** True when the daily figures apply (Cook with at least one customer and a menu with saturation). */
    private boolean customers;

    private String filter = "";
    /**
     * Ticks left before the typed filter is applied; 0 means nothing is pending.
     */
    private int filterTimer;

    RestaurantMenuTab(HutScreen screen, RestaurantMenuModuleView module) {
        super(screen);
        this.module = module;
        // The building level minus one is passed to getEdibles; the preview fixture, when set,
        // replaces that query entirely.
        this.edibles.addAll(previewEdibles != null ? previewEdibles : IColonyManager.getInstance().getCompatibilityManager().getEdibles(screen.building().getBuildingLevel() - 1));
        sort(edibles);
        // Hooks optionLines into the grid so each option can build its lines on demand; the first
        // argument is left null.
        options.setCounts(null, this::optionLines);
        refreshMenu();
        refreshOptions();
    }

    /** Width of each of the two columns. */
    private int columnWidth() {
        // Two equal columns with an 8-pixel gap; for example a width of 300 gives 146 per column.
        return (width - 8) / 2;
    }

    private int rightX() {
        // Right column starts after the left column plus the 8-pixel gap.
        return x + columnWidth() + 8;
    }

    private static void sort(List<ItemStorage> list) {
        // Key is tier × -100 minus nutrition, so a higher tier sorts first and, within a tier,
        // more nutrition sorts first: tier 2 with nutrition 8 gives -208, ahead of tier 1 with
        // nutrition 10 at -110. Equal keys fall back to the lower-cased display name.
        list.sort(Comparator.<ItemStorage>comparingInt(s -> FoodUtils.getFoodTier(s.getItemStack()) * -100 - nutrition(s.getItemStack()))
                .thenComparing(s -> s.getItemStack().getDisplayName().getString().toLowerCase(Locale.US)));
    }

    private static int nutrition(ItemStack stack) {
        FoodProperties food = stack.getFoodProperties(null);
        // Items without food properties count as 0 nutrition rather than failing the sort.
        return food == null ? 0 : food.nutrition();
    }

    private boolean inMenu(ItemStack stack) {
        // Checks the module's live list, not the sorted copy, so the answer changes at once after
        // add or remove.
        return module.getMenu().contains(new ItemStorage(stack));
    }

    // ---- data -----------------------------------------------------------------------------

    private void refreshOptions() {
        // Matching is case-insensitive on both the description id and the shown name; an empty
        // filter keeps every edible in sorted order.
        String search = filter.toLowerCase(Locale.US);
        List<ItemStack> shown = new ArrayList<>();
        for (ItemStorage storage : edibles) {
            ItemStack stack = storage.getItemStack();
            if (search.isEmpty() || stack.getDescriptionId().toLowerCase(Locale.US).contains(search)
                    || stack.getHoverName().getString().toLowerCase(Locale.US).contains(search)) {
                shown.add(stack);
            }
        }
        options.setItems(shown);
    }

    private void refreshMenu() {
        // Sorting a copy leaves the module's own list in its original order.
        List<ItemStorage> sorted = new ArrayList<>(module.getMenu());
        sort(sorted);
        menu = sorted;
        // Ingredients depend on the menu, so they are rebuilt on every menu change.
        computeIngredients();
    }

    /**
     * Builds the ingredient map, sorted by descending share per dish, and the daily
     * consumption factor: the customers' average saturation consumption factor x 10 x
     * customer count, divided by the menu's summed food value.
     */
    private void computeIngredients() {
        Map<ItemStack, Double> result = new LinkedHashMap<>();
        double saturation = 0;
        double research = researchBonus();
        for (ItemStorage dish : menu) {
            // Recipe lookup needs a client level; without one the ingredient map stays empty until
            // the preview fixture fills it below.
            if (mc.level != null) {
                ItemStorage input = new ItemStorage(dish.getItemStack());
                for (ItemStorage ingredient : RestaurantMenuModuleWindow.getRecipeFromStack(input, true, 5)) {
                    // The ingredient amount is divided by the dish stack's amount to get a share
                    // per dish: an ingredient amount of 2 against a dish amount of 4 adds 0.5.
                    // merge sums shares of the same ingredient across dishes.
                    merge(result, ingredient.getItemStack(), (double) ingredient.getAmount() / input.getAmount());
                }
            }
            FoodProperties food = dish.getItemStack().getFoodProperties(null);
            // Saturation sums every dish's food value, with the research bonus applied, and
            // divides the consumption factor further down.
            saturation = saturation + FoodUtils.getFoodValue(dish.getItemStack(), food, research);
        }
        if (mc.level == null && previewIngredients != null) {
            result.putAll(previewIngredients);
        }
        List<Map.Entry<ItemStack, Double>> entries = new ArrayList<>(result.entrySet());
        // Sorting on the negated value puts the largest share first; the LinkedHashMap below keeps
        // that order.
        entries.sort(Comparator.<Map.Entry<ItemStack, Double>>comparingDouble(entry -> -entry.getValue()));
        Map<ItemStack, Double> ordered = new LinkedHashMap<>();
        entries.forEach(entry -> ordered.put(entry.getKey(), entry.getValue()));
        ingredients = ordered;
        ingredientItems = new ArrayList<>(ordered.keySet());

        consumption = 0;
        customers = false;
        // The empty check keeps the customer count above zero and saturation > 0 avoids dividing
        // by zero; if either fails, consumption stays 0 and customers stays false.
        if (building() instanceof BuildingCook.View cook && cook.getCustomers() != null && !cook.getCustomers().isEmpty() && saturation > 0) {
            double sum = 0;
            for (int id : cook.getCustomers()) {
                ICitizenDataView citizen = cook.getColony().getCitizen(id);
                // An unknown citizen adds nothing to the sum but is still counted in count; a
                // citizen without a home is weighed as building level 0.
                if (citizen != null) {
                    IBuildingView home = citizen.getHomeBuilding() == null ? null : (IBuildingView) cook.getColony().getClientBuildingManager().getBuilding(citizen.getHomeBuilding());
                    sum += FoodUtils.computeSaturationConsumptionFactor(home == null ? 0 : home.getBuildingLevelEquivalent());
                }
            }
            int count = cook.getCustomers().size();
            // The count cancels out, so this equals sum × 10 / saturation. For 3 customers with
            // factors 1.0, 1.5 and 0.5 (sum 3.0) and a saturation of 15, consumption is 3.0 × 10 /
            // 15 = 2.0.
            consumption = sum / count * 10 * count / saturation;
            customers = true;
        }
    }

    private static void merge(Map<ItemStack, Double> map, ItemStack stack, double amount) {
        for (Map.Entry<ItemStack, Double> entry : map.entrySet()) {
            // Keys are compared with isSameItemSameComponents rather than by map lookup, so stacks
            // of the same item and components fold into one entry whatever their count.
            if (ItemStack.isSameItemSameComponents(entry.getKey(), stack)) {
                entry.setValue(entry.getValue() + amount);
                return;
            }
        }
        // New keys are stored as count-1 copies, so the key does not share the caller's stack.
        map.put(stack.copyWithCount(1), amount);
    }

    /** Research saturation bonus; 0 when the colony data is not available (RuntimeException). */
    private double researchBonus() {
        try {
            // The effect strength is used as is, fractional part included.
            return building().getColony().getResearchManager().getResearchEffects().getEffectStrength(ResearchConstants.SATURATION);
        } catch (RuntimeException ignored) {
            // Any runtime failure while reaching the research effects, such as missing colony
            // data, is treated as no bonus.
            return 0;
        }
    }

    /** A menu without any MineColonies dish of tier 2 or higher counts as poor. */
    private boolean poorMenu() {
        // An empty menu returns true here; renderMenu checks for emptiness separately and shows
        // the empty-menu warning instead.
        for (ItemStorage dish : menu) {
            // Only MineColonies food items can make a menu count as good; other items never do,
            // whatever FoodUtils gives as their tier.
            if (dish.getItem() instanceof IMinecoloniesFoodItem food && food.getTier() >= 2) {
                return false;
            }
        }
        return true;
    }

    // ---- changes --------------------------------------------------------------------------

    private void add(ItemStack stack) {
        // Silently ignores a full menu or a duplicate, so the server is never asked to add either.
        if (module.hasReachedLimit() || inMenu(stack)) {
            return;
        }
        AlterRestaurantMenuItemMessage.addMenuItem(building(), stack, module.getProducer().getRuntimeID()).sendToServer();
        // The local add shows the dish at once without waiting for the server; because the sorted
        // copy is rebuilt right after, tick sees equal sizes and does not refresh again.
        module.getMenu().add(new ItemStorage(stack));
        refreshMenu();
    }

    private void remove(ItemStorage dish) {
        // The local list is changed before the message is sent, and refreshMenu then rebuilds the
        // sorted copy and the ingredients.
        module.getMenu().remove(dish);
        AlterRestaurantMenuItemMessage.removeMenuItem(building(), dish.getItemStack(), module.getProducer().getRuntimeID()).sendToServer();
        refreshMenu();
    }

    // ---- lifecycle ------------------------------------------------------------------------

    @Override
    protected void init() {
        // Placed just below the right column's heading and inset by 1 pixel inside the
        // SEARCH_HEIGHT band.
        EditBox search = add(new EditBox(font, rightX() + 1, y + 12 + 1, columnWidth() - 2, 16, Component.translatable("dalnotor.hut.search")));
        search.setHint(Component.translatable("dalnotor.hut.search").withStyle(ChatFormatting.DARK_GRAY));
        search.setMaxLength(50);
        // Restores the current filter when the tab is initialised again, so the typed text
        // survives.
        search.setValue(filter);
        search.setResponder(text -> {
            // Only a real change starts the delay; a value equal to the filter starts no refresh.
            if (!text.equals(filter)) {
                filter = text;
                // The filter is applied 5 ticks after the last keystroke, so fast typing triggers
                // a single refresh.
                filterTimer = 5;
            }
        });
    }

    @Override
    protected void tick() {
        // The pre-decrement fires exactly once, on the tick where the count reaches 0; the grid is
        // then scrolled to the top to show the first match.
        if (filterTimer > 0 && --filterTimer == 0) {
            refreshOptions();
            options.scrollToTop();
        }
        // Only a size difference is noticed here.
        if (module.getMenu().size() != menu.size()) {
            refreshMenu(); // the module's menu changed outside this tab
        }
    }

    // ---- rendering ------------------------------------------------------------------------

    /** Left-edge colour bar per food tier (ARGB). */
    private static int tierColour(ItemStack stack) {
        // Tier 0 or any unknown tier returns 0, which renderMenu treats as no colour bar.
        return switch (FoodUtils.getFoodTier(stack)) {
            case 1 -> 0xFFCD_7F32; // bronze
            case 2 -> 0xFFD3_D3D3; // silver
            case 3 -> 0xFFFF_D700; // gold
            default -> 0;
        };
    }

    /** Quality tooltip lines: tier (coloured, when above 0), food quality, vanilla-food note. */
    private static List<Component> quality(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        int tier = FoodUtils.getFoodTier(stack);
        if (tier > 0) {
            // Tier 3 is shown in gold, tier 2 in white and tier 1 in red.
            lines.add(Component.translatable("dalnotor.hut.menu.tier", tier).withStyle(tier == 3 ? ChatFormatting.GOLD : tier == 2 ? ChatFormatting.WHITE : ChatFormatting.RED));
        }
        lines.add(Component.translatable("com.minecolonies.core.gui.restaurant.foodquality", FoodUtils.getBuildingLevelForFood(stack)).withStyle(ChatFormatting.GRAY));
        // The vanilla-food note is added only for items that are not MineColonies food and have no
        // tier.
        if (!(stack.getItem() instanceof IMinecoloniesFoodItem) && tier <= 0) {
            lines.add(Component.translatable("com.minecolonies.core.gui.restaurant.vanillafoodquality").withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }

    private List<Component> optionLines(ItemStack stack) {
        List<Component> lines = quality(stack);
        // A dish already on the menu always offers removal; otherwise the limit message replaces
        // the add hint once the menu is full, matching what mouseClicked allows.
        if (inMenu(stack)) {
            lines.add(Component.translatable("dalnotor.hut.menu.on_menu").withStyle(ChatFormatting.GREEN));
            lines.add(Component.translatable("dalnotor.hut.menu.click_remove").withStyle(ChatFormatting.YELLOW));
        } else if (module.hasReachedLimit()) {
            lines.add(Component.translatable("com.minecolonies.coremod.gui.warehouse.limitreached").withStyle(ChatFormatting.RED));
        } else {
            lines.add(Component.translatable("dalnotor.hut.menu.click_add").withStyle(ChatFormatting.YELLOW));
        }
        return lines;
    }

    /**
     * Daily amount range of an ingredient: the rounded amount up to 1.5x of it, at least 1 each;
     * {0, 0} when the ingredient has no daily use.
     */
    private int[] dailyRange(ItemStack stack) {
        // The stack comes from ingredientItems, the very key objects of this map, so the lookup
        // finds its share.
        double low = consumption * ingredients.getOrDefault(stack, 0.0);
        // The low end is the rounded amount and the high end is the ceiling of 1.5× it, both at
        // least 1. With consumption 2.0 and a share of 1.5, low is 3.0 and the result is [3, 5]; a
        // low of 0.2 rounds to 0 and becomes [1, 1].
        return low <= 0 ? new int[]{0, 0} : new int[]{Math.max(1, (int) Math.round(low)), Math.max(1, (int) Math.ceil(low * 1.5))};
    }

    /** Tooltip lines for an ingredient row: daily range + current customer count. */
    private List<Component> ingredientLines(ItemStack stack) {
        // Without daily figures, a single explanatory line replaces the range.
        if (!customers) {
            return List.of(Component.translatable("dalnotor.hut.menu.no_customers").withStyle(ChatFormatting.GRAY));
        }
        int[] range = dailyRange(stack);
        return List.of(
                Component.translatable("com.minecolonies.core.gui.restaurant.foodconsumption", range[0], range[1]).withStyle(ChatFormatting.GRAY),
                Component.translatable("dalnotor.hut.menu.customers", customerCount()).withStyle(ChatFormatting.GRAY));
    }

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        int lw = columnWidth();
        // Shown as dishes on the menu against building level × 5.
        heading(g, Component.translatable("dalnotor.hut.menu.count", menu.size(), building().getBuildingLevel() * 5), x, y, lw);
        renderMenu(g, mouseX, mouseY, tooltip, lw);

        // 12 for the heading, then the fixed menu height, then a 6-pixel gap.
        int ingredientsY = y + 12 + MENU_HEIGHT + 6;
        heading(g, customers ? Component.translatable("dalnotor.hut.menu.ingredients_daily")
                : Component.translatable("com.minecolonies.core.menu.ingredients"), x, ingredientsY, lw);
        renderIngredients(g, mouseX, mouseY, tooltip, lw, ingredientsY + 12);

        int rx = rightX();
        heading(g, Component.translatable("com.minecolonies.core.food_list.title"), rx, y, lw);
        // The options start below the heading (12), the search band (SEARCH_HEIGHT) and a 4-pixel
        // gap.
        int optionsTop = y + 12 + SEARCH_HEIGHT + 4;
        // Row count is the remaining height divided by INGREDIENT_ROW, rounded down, so a partial
        // row at the bottom is dropped.
        options.set(rx, optionsTop, ItemGrid.columnsFor(lw), (y + height - optionsTop) / INGREDIENT_ROW);
        options.render(g, font, mouseX, mouseY, tooltip, this::inMenu);
        if (options.items().isEmpty()) {
            // Tells "no edibles at all" apart from "the filter matched nothing".
            g.drawString(font, Gui.fit(font, Component.translatable(edibles.isEmpty() ? "dalnotor.hut.list.empty" : "dalnotor.hut.search_none"), lw - 4), rx + 2, optionsTop + 5, 0xFF55_5555, false);
        }
    }

    private int customerCount() {
        // Gives 0 for a non-cook building or a null customer set, so the tooltip never fails.
        return building() instanceof BuildingCook.View cook && cook.getCustomers() != null ? cook.getCustomers().size() : 0;
    }

    /** The ingredient column: item, grey name, right-aligned white daily range, hover details. */
    private void renderIngredients(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip, int lw, int top) {
        // The list runs from top to the bottom of the tab, with content height of one
        // INGREDIENT_ROW per ingredient.
        ingredientList.set(x, top, lw, y + height - top, ingredientItems.size() * INGREDIENT_ROW, INGREDIENT_ROW);
        ingredientList.begin(g);
        if (ingredientItems.isEmpty()) {
            // Tells an empty menu apart from a menu whose dishes produced no ingredients.
            Component empty = Component.translatable(menu.isEmpty() ? "dalnotor.hut.menu.no_menu" : "dalnotor.hut.menu.no_ingredients");
            g.drawString(font, Gui.fit(font, empty, ingredientList.listWidth() - 8), ingredientList.listX() + 4, ingredientList.visibleTop() + 5, 0xFFAA_AAAA, true);
        }
        for (int i = 0; i < ingredientItems.size(); i++) {
            int rowY = ingredientList.listY() + i * INGREDIENT_ROW;
            // Rows wholly outside the visible band are skipped; partly visible rows are still
            // drawn.
            if (rowY + INGREDIENT_ROW < ingredientList.visibleTop() || rowY > ingredientList.visibleBottom()) {
                continue;
            }
            ItemStack stack = ingredientItems.get(i);
            boolean hovered = ingredientList.hover(g, mouseX, mouseY, rowY, INGREDIENT_ROW);
            g.renderItem(stack, ingredientList.listX() + 3, rowY + 1);
            int right = ingredientList.listX() + ingredientList.listWidth() - 4;
            if (customers) {
                int[] range = dailyRange(stack);
                // Shows a single number when both ends are equal, otherwise "low-high".
                String amount = range[0] == range[1] ? Integer.toString(range[0]) : range[0] + "-" + range[1];
                right -= font.width(amount);
                g.drawString(font, amount, right, rowY + 5, 0xFFFF_FFFF, true);
                // The name's width limit shrinks by the amount's width plus a 6-pixel gap, so the
                // two never overlap.
                right -= 6;
            }
            int tx = ingredientList.listX() + 23;
            g.drawString(font, Gui.fit(font, stack.getHoverName(), right - tx), tx, rowY + 5, 0xFFAA_AAAA, true);
            if (hovered) {
                tooltip.set(stack, ingredientLines(stack));
            }
        }
        ingredientList.end(g);
    }

    private void renderMenu(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip, int lw) {
        int top = y + 12;
        // An empty menu is never "poor"; it gets the empty-menu warning instead.
        boolean poor = !menu.isEmpty() && poorMenu();
        // Wrapped to the column width minus 22, matching the text's 22-pixel indent beside the
        // bowl icon.
        List<FormattedCharSequence> warning = font.split(Component.translatable(menu.isEmpty() ? "com.minecolonies.core.menu.warning" : "com.minecolonies.core.poor.menu.warning"), lw - 22);
        // Each warning line takes 10 pixels plus 8 of padding, added to the content height so the
        // warning scrolls under the last row; it is 0 when no warning applies.
        int warningHeight = menu.isEmpty() || poor ? warning.size() * 10 + 8 : 0;
        menuList.set(x, top, lw, MENU_HEIGHT, menu.size() * ROW + warningHeight, ROW);
        menuList.begin(g);
        for (int i = 0; i < menu.size(); i++) {
            int rowY = menuList.listY() + i * ROW;
            if (rowY + ROW < menuList.visibleTop() || rowY > menuList.visibleBottom()) {
                continue;
            }
            ItemStack stack = menu.get(i).getItemStack();
            boolean hovered = menuList.hover(g, mouseX, mouseY, rowY, ROW);
            int colour = tierColour(stack);
            if (colour != 0) {
                g.fill(menuList.listX(), rowY + 1, menuList.listX() + 2, rowY + ROW - 1, colour);
            }
            g.renderItem(stack, menuList.listX() + 4, rowY + 2);
            // Button geometry must match mouseClicked, which hit-tests the same bx and rowY + 3.
            int bx = menuList.listX() + menuList.listWidth() - REMOVE - 3;
            int by = rowY + 3;
            // Requires the pointer inside the list's row area, so a button scrolled partly out of
            // view does not react.
            boolean overRemove = menuList.overRows(mouseX, mouseY) && Gui.inside(mouseX, mouseY, bx, by, REMOVE, REMOVE);
            Gui.textButton(g, font, bx, by, REMOVE, REMOVE, "x", true, overRemove);
            int tx = menuList.listX() + 24;
            g.drawString(font, Gui.fit(font, stack.getHoverName(), bx - 4 - tx), tx, rowY + 6, 0xFFFF_FFFF, true);
            // The remove tooltip takes priority over the dish's quality tooltip.
            if (overRemove) {
                tooltip.set(Component.translatable("dalnotor.hut.menu.remove"));
            } else if (hovered) {
                tooltip.set(stack, quality(stack));
            }
        }
        if (warningHeight > 0) {
            int ty = menuList.listY() + menu.size() * ROW + 5;
            g.renderItem(new ItemStack(Items.BOWL), menuList.listX() + 3, ty - 2);
            for (FormattedCharSequence line : warning) {
                g.drawString(font, line, menuList.listX() + 22, ty, menu.isEmpty() ? 0xFFAA_AAAA : 0xFFFF_AA00, true);
                ty += 10;
            }
        }
        menuList.end(g);
    }

    // ---- input ----------------------------------------------------------------------------

    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Each scroll area gets the first chance at the click, with any mouse button; the first
        // one that claims it ends handling.
        if (menuList.mouseClicked(mouseX, mouseY) || options.mouseClicked(mouseX, mouseY) || ingredientList.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        // Only the left button toggles options or removes rows.
        if (button != 0) {
            return false;
        }
        ItemStack option = options.itemAt(mouseX, mouseY);
        if (option != null) {
            if (inMenu(option)) {
                Gui.clickSound();
                remove(new ItemStorage(option));
            } else if (!module.hasReachedLimit()) {
                Gui.clickSound();
                add(option);
            }
            return true;
        }
        // remove buttons of menu rows
        if (menuList.overRows(mouseX, mouseY)) {
            // Uses floating division before flooring: with listY 100 and mouseY 145, (45 / 20) =
            // 2.25 gives row 2.
            int index = (int) Math.floor((mouseY - menuList.listY()) / ROW);
            if (index >= 0 && index < menu.size()) {
                int rowY = menuList.listY() + index * ROW;
                int bx = menuList.listX() + menuList.listWidth() - REMOVE - 3;
                // Repeats renderMenu's button geometry; the click counts only on the [x], not the
                // rest of the row.
                if (Gui.inside(mouseX, mouseY, bx, rowY + 3, REMOVE, REMOVE)) {
                    Gui.clickSound();
                    remove(menu.get(index));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean mouseDragged(double mouseX, double mouseY) {
        // Stops at the first area that takes the drag.
        return menuList.mouseDragged(mouseY) || options.mouseDragged(mouseY) || ingredientList.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased() {
        // Every area is released, since any of them may hold a drag.
        menuList.mouseReleased();
        options.mouseReleased();
        ingredientList.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // Stops at the first area that takes the scroll, trying them in the same order as clicks.
        return menuList.mouseScrolled(mouseX, mouseY, delta) || options.mouseScrolled(mouseX, mouseY, delta) || ingredientList.mouseScrolled(mouseX, mouseY, delta);
    }
}
