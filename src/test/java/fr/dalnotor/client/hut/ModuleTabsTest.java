/*
 * Drives the replacement pages for building modules through the rig the way a player would, by
 * clicking drawn text and items, pressing labelled buttons and typing into edit boxes. After each
 * step it checks both the module view's local state and the server message the click queued. The
 * helpers clickItem, type and drawsItem each work from a fresh render of the current screen, so
 * every call reflects the state left by the last click. The constructor seeds the language table
 * with names for cake and bread so pages can be clicked by their display text.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.colony.workorders.WorkOrderType;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.crafting.RecipeStorage;
import com.minecolonies.api.util.Tuple;
import com.minecolonies.core.client.gui.WindowPostBoxMain;
import com.minecolonies.core.client.gui.modules.building.MinimumStockModuleWindow;
import com.minecolonies.core.client.gui.modules.building.RestaurantMenuModuleWindow;
import com.minecolonies.core.client.gui.modules.building.WarehouseOptionsModuleWindow;
import com.minecolonies.core.client.gui.modules.building.WindowListRecipes;
import com.minecolonies.core.client.gui.modules.building.WorkOrderModuleWindow;
import com.minecolonies.core.client.render.worldevent.HighlightManager;
import com.minecolonies.core.colony.ColonyManager;
import com.minecolonies.core.colony.buildings.modules.settings.BuilderModeSetting;
import com.minecolonies.core.colony.buildings.moduleviews.CraftingModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.MinimumStockModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.RestaurantMenuModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.SettingsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.WarehouseOptionsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.WorkOrderListModuleView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingBuilder;
import com.minecolonies.core.colony.buildings.workerbuildings.PostBox;
import com.minecolonies.core.colony.requestsystem.management.manager.StandardRequestManager;
import com.minecolonies.core.colony.requestsystem.requests.AbstractRequest;
import com.minecolonies.core.colony.workorders.WorkOrderView;
import com.minecolonies.core.network.messages.server.colony.UpdateRequestStateMessage;
import com.minecolonies.core.network.messages.server.colony.WorkOrderChangeMessage;
import com.minecolonies.core.network.messages.server.colony.building.AddMinimumStockToBuildingModuleMessage;
import com.minecolonies.core.network.messages.server.colony.building.AlterRestaurantMenuItemMessage;
import com.minecolonies.core.network.messages.server.colony.building.RemoveMinimumStockFromBuildingModuleMessage;
import com.minecolonies.core.network.messages.server.colony.building.builder.BuilderSelectWorkOrderMessage;
import com.minecolonies.core.network.messages.server.colony.building.postbox.PostBoxRequestMessage;
import com.minecolonies.core.network.messages.server.colony.building.warehouse.SortBuildingMessage;
import com.minecolonies.core.network.messages.server.colony.building.warehouse.UpgradeWarehouseMessage;
import com.minecolonies.core.network.messages.server.colony.building.worker.AddRemoveRecipeMessage;
import com.minecolonies.core.network.messages.server.colony.building.worker.ChangeRecipePriorityMessage;
import com.minecolonies.core.network.messages.server.colony.building.worker.ToggleRecipeMessage;
import com.minecolonies.core.tileentities.TileEntityRack;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.Test;

/** Jobs 8 to 13: the recipes, stock, post box, warehouse, work order and restaurant pages. */
class ModuleTabsTest {
    private final HutRig rig = new HutRig();

    ModuleTabsTest() {
        // Cake and Bread go into the language table so these items resolve to readable names; the
        // recipe test clicks its row by the text "Cake".
        Language.getInstance().table.putAll(Map.of("item.minecraft.cake", "Cake", "item.minecraft.bread", "Bread"));
    }

    /** Clicks the item last drawn (the grids draw after the rest). */
    static void clickItem(HutRig rig, Item item) {
        // If no matching item is drawn, at stays null and the click below throws
        // NullPointerException.
        GuiGraphics.Drawn at = null;
        for (GuiGraphics.Drawn d : rig.render().drawn) {
            if ("item".equals(d.kind()) && d.stack() != null && d.stack().getItem() == item) at = d;
        }
        // The one-pixel offset puts the point inside the drawn item rather than on its corner.
        rig.mc.screen.mouseClicked(at.x() + 1, at.y() + 1, 0);
    }

    static void type(HutRig rig, String text) {
        // Takes the first EditBox among the screen's children and throws NoSuchElementException if
        // there is none; clicking it first gives it focus, so the characters typed next go to it.
        EditBox box = (EditBox) rig.mc.screen.children().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
        rig.mc.screen.mouseClicked(box.getX() + 1, box.getY() + 1, 0);
        // Each character goes in as its own charTyped event with no modifier keys.
        text.chars().forEach(c -> rig.mc.screen.charTyped((char) c, 0));
    }

    static boolean drawsItem(HutRig rig, Item item) {
        // Unlike clickItem this ignores the draw kind and matches any drawn stack of the item.
        return rig.render().drawn.stream().anyMatch(d -> d.stack() != null && d.stack().getItem() == item);
    }

    private static RecipeStorage recipe(Item output) {
        // A recipe with just a primary output is enough for the list to show its item name.
        return RecipeStorage.builder().withPrimaryOutput(new ItemStack(output)).build();
    }

    @Test
    void recipesAreReorderedToggledRemovedAndTaught() {
        CraftingModuleView crafting = rig.module(rig.hut, new CraftingModuleView());
        crafting.maxRecipes = 4;
        RecipeStorage bread = recipe(Items.BREAD);
        RecipeStorage cake = recipe(Items.CAKE);
        crafting.recipes.addAll(List.of(bread, cake));
        new WindowListRecipes(crafting).open();

        // Cake starts at index 1; selecting it and pressing Up swaps it ahead of bread, and the
        // priority message carries that old index 1, up true and the producer's runtime id.
        rig.clickText("Cake");
        rig.press("↑ Up");
        assertEquals(List.of(cake, bread), crafting.recipes);
        ChangeRecipePriorityMessage move = rig.sent(ChangeRecipePriorityMessage.class);
        assertEquals(List.of(1, true, crafting.producer.runtimeID), List.of(move.index, move.up, move.runtimeId));

        // Cake stays selected after the move, so disabling it sends its new index, 0.
        rig.press("com.minecolonies.coremod.gui.recipe.disable");
        assertTrue(crafting.isDisabled(cake));
        assertEquals(0, rig.sent(ToggleRecipeMessage.class).index);

        // Removal sends the selected RecipeStorage itself, checked by identity, and drops it from
        // the local list at once.
        rig.press("com.minecolonies.coremod.gui.recipe.remove");
        AddRemoveRecipeMessage removed = rig.sent(AddRemoveRecipeMessage.class);
        assertTrue(removed.remove);
        assertSame(cake, removed.storage);
        assertEquals(List.of(bread), crafting.recipes);

        // Teaching hands off to the crafting window; the view records one crafting-window request.
        rig.press("com.minecolonies.coremod.gui.workerhuts.crafting");
        assertEquals(1, crafting.craftingGuiRequests, "a new recipe is taught in the crafting window");
    }

    @Test
    void minimumStockIsAddedAndRemoved() {
        MinimumStockModuleView stock = rig.module(rig.hut, new MinimumStockModuleView());
        // Cake is stocked at 2 beforehand; bread goes into the compatibility manager's item list
        // so the add picker can offer it.
        stock.stock.add(new Tuple<>(new ItemStorage(new ItemStack(Items.CAKE)), 2));
        ColonyManager.INSTANCE.compatibilityManager.allItems.add(new ItemStack(Items.BREAD));
        new MinimumStockModuleWindow(stock).open();

        // The first add press opens the picker, the item click picks bread and the second add
        // press confirms it; with no amount entered the message carries 1.
        rig.press("com.minecolonies.coremod.gui.warehouse.add");
        clickItem(rig, Items.BREAD);
        rig.press("com.minecolonies.coremod.gui.warehouse.add");
        AddMinimumStockToBuildingModuleMessage added = rig.sent(AddMinimumStockToBuildingModuleMessage.class);
        assertEquals(List.of(Items.BREAD, 1), List.of(added.stack.getItem(), added.quantity));

        // The only ✖ belongs to the cake row; the local list is empty afterwards, so the bread add
        // had only been sent, not stored in the view.
        rig.clickText("✖");
        assertEquals(Items.CAKE, rig.sent(RemoveMinimumStockFromBuildingModuleMessage.class).stack.getItem());
        assertTrue(stock.stock.isEmpty());
    }

    @Test
    void postBoxRequestsAnItemAndCancelsAnOpenRequest() {
        PostBox.View postBox = rig.building(new PostBox.View(), "postbox", new BlockPos(80, 64, 80), 1);
        // The colony gets a request manager holding one open request whose short display, Torches,
        // is what the open-requests page lists; the post box knows it through its token in
        // openRequestsOfBuilding.
        StandardRequestManager requests = new StandardRequestManager();
        rig.colony.requestManager = requests;
        AbstractRequest<Object> open = requests.add(new AbstractRequest<>(new IToken<>() { }, null));
        open.shortDisplay = Component.literal("Torches");
        postBox.openRequestsOfBuilding.add(open.getId());
        ColonyManager.INSTANCE.compatibilityManager.allItems.add(new ItemStack(Items.BREAD));
        new WindowPostBoxMain(postBox).open();

        // Bread's stack has count 1, so the 64 in the request comes from the page when no amount
        // is entered; deliverAvailable is false.
        clickItem(rig, Items.BREAD);
        rig.press("Request");
        PostBoxRequestMessage request = rig.sent(PostBoxRequestMessage.class);
        assertEquals(List.of(Items.BREAD, 64, false), List.of(request.stack.getItem(), request.amount, request.deliverAvailable));
        // An enchanted book is found by the enchantment it stores.
        ItemEnchantments stored = new ItemEnchantments();
        ResourceKey<Enchantment> mending = ResourceKey.create(
                ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("enchantment")), ResourceLocation.withDefaultNamespace("mending"));
        stored.enchantments.put(new Holder.Reference<>(mending, new Enchantment()), 1);
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, stored);
        ColonyManager.INSTANCE.compatibilityManager.allItems.add(book);
        // The window is opened again after the book joins the item list, and the search is typed
        // into this new page.
        new WindowPostBoxMain(postBox).open();
        type(rig, "mending");
        // Five ticks run after typing and before the draw is checked, giving the search time to
        // apply.
        for (int i = 0; i < 5; i++) rig.mc.screen.tick();
        assertTrue(drawsItem(rig, Items.ENCHANTED_BOOK));
        assertFalse(drawsItem(rig, Items.BREAD));

        // The ✖ on the Torches row cancels it: the message carries its token with CANCELLED, and
        // the row leaves the page with no server reply.
        rig.press("Open requests");
        assertTrue(rig.shows("Torches"));
        rig.clickText("✖");
        UpdateRequestStateMessage cancel = rig.sent(UpdateRequestStateMessage.class);
        assertEquals(List.of(open.getId(), RequestState.CANCELLED), List.of(cancel.token, cancel.state));
        assertFalse(rig.shows("Torches"));
    }

    @Test
    void warehouseSearchesLocatesUpgradesAndSorts() {
        WarehouseOptionsModuleView options = rig.module(rig.hut, new WarehouseOptionsModuleView());
        // The hut is at level 5 and the player carries one emerald block before the page opens;
        // after Upgrade the view's storage upgrade level reads 1.
        rig.hut.buildingLevel = 5;
        BlockPos at = new BlockPos(102, 64, 100);
        // The rack is put into the client level and listed as one of the hut's containers, so its
        // five bread and one cake are what the page lists and searches.
        TileEntityRack rack = new TileEntityRack(at);
        rack.contents.addAll(List.of(new ItemStack(Items.BREAD, 5), new ItemStack(Items.CAKE, 1)));
        rig.mc.level.setBlockEntity(rack);
        rig.hut.containers.add(at);
        rig.carry(Items.EMERALD_BLOCK, 1);
        new WarehouseOptionsModuleWindow(options).open();

        // Here typing alone filters the list, with no ticks in between.
        type(rig, "cake");
        assertFalse(drawsItem(rig, Items.BREAD), "the search keeps only cake");
        rig.press("Upgrade");
        assertEquals(rig.hut, rig.sent(UpgradeWarehouseMessage.class).building);
        assertEquals(1, options.storageUpgradeLevel);
        rig.press("Sort");
        assertEquals(rig.hut, rig.sent(SortBuildingMessage.class).building);

        // Clicking cake highlights the one rack holding it, keyed by its position string under
        // "inventoryHighlight", and closes the screen.
        clickItem(rig, Items.CAKE);
        assertEquals(Set.of(at.toString()), HighlightManager.HIGHLIGHTS.get("inventoryHighlight").keySet());
        assertNull(rig.mc.screen, "the screen closes to show the rack");
    }

    @Test
    void workOrdersAreTakenAndCancelledOnSecondClick() {
        // The builder is at level 3 with citizen 1 assigned, and its mode setting is manual.
        BuildingBuilder.View builder = rig.building(new BuildingBuilder.View(), "builder", new BlockPos(90, 64, 90), 3);
        builder.allAssignedCitizens.add(1);
        SettingsModuleView settings = rig.module(builder, new SettingsModuleView());
        settings.settings.put(BuildingBuilder.MODE,
                new BuilderModeSetting(List.of(), "com.minecolonies.core.builder.setting.manual"));
        WorkOrderListModuleView module = rig.module(builder, new WorkOrderListModuleView());
        // Order 7 is claimed by BlockPos.ZERO and order 8 by the builder's own position; the
        // buttons checked below follow from that split.
        WorkOrderView free = order(7, BlockPos.ZERO, builder);
        WorkOrderView claimed = order(8, builder.getPosition(), builder);
        new WorkOrderModuleWindow(module).open();

        // Select sends order 7's id, the order not claimed at this builder's position.
        rig.clickText("com.minecolonies.coremod.gui.builder.select");
        assertEquals(free.id, rig.sent(BuilderSelectWorkOrderMessage.class).workOrderId);
        // Cancel on order 8 takes two clicks: the first only relabels the button to Confirm?, the
        // second removes the order.
        rig.clickText("com.minecolonies.coremod.gui.builder.cancel");
        assertFalse(AbstractServerPlayMessage.SENT.stream().anyMatch(WorkOrderChangeMessage.class::isInstance),
                "the first click only asks to confirm");
        rig.clickText("Confirm?");
        WorkOrderChangeMessage cancel = rig.sent(WorkOrderChangeMessage.class);
        assertEquals(List.of(claimed.id, true), List.of(cancel.workOrderId, cancel.removeWorkOrder));
    }

    private WorkOrderView order(int id, BlockPos claimedBy, BuildingBuilder.View builder) {
        // Makes an upgrade order to level 1 at (70, 64, 70), claimed by the given position and
        // shown in the given builder, and stores it in the colony's work orders under its id.
        WorkOrderView order = new WorkOrderView(id, Component.literal("Order " + id));
        order.claimedBy = claimedBy;
        order.location = new BlockPos(70, 64, 70);
        order.workOrderType = WorkOrderType.UPGRADE;
        order.targetLevel = 1;
        order.shownIn.add(builder);
        rig.colony.workOrders.put(id, order);
        return order;
    }

    @Test
    void restaurantMenuGainsAndLosesDishesWithTheirIngredients() {
        RestaurantMenuModuleView menu = rig.module(rig.hut, new RestaurantMenuModuleView());
        menu.menuLimit = 5;
        // Bread is registered as an edible under key 1 and given a recipe of three wheat, which
        // the menu review lists as its ingredients.
        ColonyManager.INSTANCE.compatibilityManager.edibles.put(1, Set.of(new ItemStorage(new ItemStack(Items.BREAD))));
        RestaurantMenuModuleWindow.RECIPES.put(new ItemStorage(new ItemStack(Items.BREAD)),
                List.of(new ItemStorage(new ItemStack(Items.WHEAT, 3))));
        new RestaurantMenuModuleWindow(menu).open();

        // Clicking bread adds it: remove is false, the view's menu holds bread at once and the
        // review draws wheat.
        clickItem(rig, Items.BREAD);
        AlterRestaurantMenuItemMessage added = rig.sent(AlterRestaurantMenuItemMessage.class);
        assertEquals(List.of(Items.BREAD, false), List.of(added.stack.getItem(), added.remove));
        assertEquals(List.of(new ItemStorage(new ItemStack(Items.BREAD))), menu.menu);
        assertTrue(drawsItem(rig, Items.WHEAT), "the review lists the dish's ingredients");

        // The x on the bread entry takes it off the menu, and its wheat leaves the review with it.
        rig.clickText("x");
        assertTrue(rig.sent(AlterRestaurantMenuItemMessage.class).remove);
        assertTrue(menu.menu.isEmpty());
        assertFalse(drawsItem(rig, Items.WHEAT));
    }
}
