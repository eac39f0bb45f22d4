/*
 * Checks that opening the stock crafting, furnace, brewing and Domum windows yields the client's
 * teaching screens instead. The static listener routes screen openings through TeachScreens, and
 * the constructor points the colony manager at the rig's colony and makes the crafting module able
 * to learn. Each test fills a container or view, ticks the screen so it picks up the contents,
 * presses the "Learn" button and inspects the AddRemoveRecipeMessage sent.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.domumornamentum.block.MateriallyTexturedBlock;
import com.ldtteam.domumornamentum.block.MateriallyTexturedBlockManager;
import com.ldtteam.domumornamentum.block.components.SimpleRetexturableComponent;
import com.ldtteam.domumornamentum.recipe.ModRecipeTypes;
import com.ldtteam.domumornamentum.recipe.architectscutter.ArchitectsCutterRecipe;
import com.minecolonies.api.colony.requestsystem.requestable.IConcreteDeliverable;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.crafting.ModCraftingTypes;
import com.minecolonies.api.crafting.RecipeStorage;
import com.minecolonies.api.inventory.container.ContainerCrafting;
import com.minecolonies.api.inventory.container.ContainerCraftingBrewingstand;
import com.minecolonies.api.inventory.container.ContainerCraftingFurnace;
import com.minecolonies.core.client.gui.containers.WindowBrewingstandCrafting;
import com.minecolonies.core.client.gui.containers.WindowCrafting;
import com.minecolonies.core.client.gui.containers.WindowFurnaceCrafting;
import com.minecolonies.core.client.gui.modules.building.DOCraftingWindow;
import com.minecolonies.core.colony.ColonyManager;
import com.minecolonies.core.colony.buildings.moduleviews.CraftingModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.DOCraftingModuleView;
import com.minecolonies.core.colony.requestsystem.management.manager.StandardRequestManager;
import com.minecolonies.core.colony.requestsystem.requests.AbstractRequest;
import com.minecolonies.core.network.messages.server.SwitchRecipeCraftingTeachingMessage;
import com.minecolonies.core.network.messages.server.colony.building.worker.AddRemoveRecipeMessage;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** The teaching screens replace the crafting, furnace, brewing and Domum windows and learn recipes. */
class TeachScreensTest {
    private final HutRig rig = new HutRig();
    /**
     * The crafting module whose producer runtime id the containers below carry.
     */
    private final CraftingModuleView module = rig.module(rig.hut, new CraftingModuleView());

    static {
        // Registered once, when the class loads, so the many test instances do not each add their
        // own listener.
        NeoForge.EVENT_BUS.addListener(TeachScreens::onScreenOpening);
    }

    TeachScreensTest() {
        // Leaves the rig's colony as the only colony view, so the screens find this colony.
        ColonyManager.INSTANCE.colonyViews.clear();
        ColonyManager.INSTANCE.colonyViews.add(rig.colony);
        Language.getInstance().table.putAll(Map.of("item.minecraft.bread", "Bread", "item.minecraft.iron_ingot", "Iron Ingot"));
        // Room for 5 recipes and all four crafting types learnable, so no Learn press is refused
        // for lack of space or type.
        module.maxRecipes = 5;
        module.learnable.addAll(List.of(ModCraftingTypes.SMALL_CRAFTING.get(), ModCraftingTypes.SMELTING.get(),
                ModCraftingTypes.BREWING.get(), ModCraftingTypes.ARCHITECTS_CUTTER.get()));
    }

    private void open(Screen window) {
        rig.mc.setScreen(window);
        // Setting a stock window must end with a TeachScreen in its place.
        assertInstanceOf(TeachScreen.class, rig.mc.screen);
    }

    private void pressLearn() {
        // Takes the first widget whose label starts with "Learn " and clicks two pixels inside its
        // corner.
        AbstractWidget learn = (AbstractWidget) rig.mc.screen.children().stream()
                .filter(w -> w instanceof AbstractWidget b && b.getMessage().getString().startsWith("Learn ")).findFirst().orElseThrow();
        rig.mc.screen.mouseClicked(learn.getX() + 2, learn.getY() + 2, 0);
    }

    @Test
    void craftingGhostsARequestSwitchesAndLearnsBothGrids() {
        StandardRequestManager requests = new StandardRequestManager();
        rig.colony.requestManager = requests;
        // A request for 2 bread held by the player, which the screen offers as a row to pick.
        AbstractRequest<IConcreteDeliverable> wanted = requests.add(new AbstractRequest<>(new IToken<>() { }, new IConcreteDeliverable() {
            public List<ItemStack> getRequestedItems() { return List.of(new ItemStack(Items.BREAD)); }
            public int getCount() { return 2; }
        }));
        requests.playerHeld.add(wanted.getId());
        // A recipe 1 wide and 2 tall: NonNullList.of takes the default element first, EMPTY, and
        // then the two wheat ingredients.
        rig.mc.level.recipeManager.add(RecipeType.CRAFTING, new RecipeHolder<>(ResourceLocation.withDefaultNamespace("bread"),
                new ShapedRecipe(1, 2, NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.WHEAT), Ingredient.of(Items.WHEAT)),
                        new ItemStack(Items.BREAD))));
        // The false flag gives the small grid, checked below as grid size 2.
        ContainerCrafting small = new ContainerCrafting(rig.mc.player.getInventory(), false, HutRig.POS, module.producer.runtimeID);
        open(new WindowCrafting(small, rig.mc.player.getInventory(), Component.literal("Crafting")));

        // No wheat is drawn until the request is picked.
        assertFalse(ModuleTabsTest.drawsItem(rig, Items.WHEAT));
        rig.clickText("Bread");
        assertTrue(ModuleTabsTest.drawsItem(rig, Items.WHEAT), "the request's ingredients are ghosted in the grid");

        // Switch index 1 of 3 is shown 1-based as "2/3", and pressing it sends a switch message.
        small.setSwitch(3, 1);
        rig.mc.screen.tick();
        rig.press("2/3");
        rig.sent(SwitchRecipeCraftingTeachingMessage.class);

        // Slots 0 and 2 of the 2x2 grid are the top and bottom of the left column, the vertical
        // pair the recipe asks for.
        small.craftMatrix.setItem(0, new ItemStack(Items.WHEAT));
        small.craftMatrix.setItem(2, new ItemStack(Items.WHEAT));
        small.craftResult.setItem(0, new ItemStack(Items.BREAD));
        // The tick lets the screen pick up the new grid and result before Learn is pressed.
        rig.mc.screen.tick();
        pressLearn();
        AddRemoveRecipeMessage learned = rig.sent(AddRemoveRecipeMessage.class);
        // The small grid learns grid size 2 with 4 inputs, one per slot, and is sent as an add,
        // not a removal.
        assertEquals(List.of(2, 4, Items.BREAD, false), List.of(learned.gridSize, learned.input.size(), learned.primaryOutput.getItem(), learned.remove));

        // The true flag gives the 3x3 grid, so the learned recipe has grid size 3 and 9 inputs.
        ContainerCrafting large = new ContainerCrafting(rig.mc.player.getInventory(), true, HutRig.POS, module.producer.runtimeID);
        open(new WindowCrafting(large, rig.mc.player.getInventory(), Component.literal("Crafting")));
        large.craftMatrix.setItem(4, new ItemStack(Items.WHEAT));
        large.craftResult.setItem(0, new ItemStack(Items.BREAD));
        rig.mc.screen.tick();
        pressLearn();
        assertEquals(List.of(3, 9), List.of(rig.sent(AddRemoveRecipeMessage.class).gridSize, rig.sent(AddRemoveRecipeMessage.class).input.size()));
    }

    @Test
    void furnaceAndBrewingLearnWithTheirStation() {
        ContainerCraftingFurnace furnace = new ContainerCraftingFurnace(rig.mc.player.getInventory(), HutRig.POS, module.producer.runtimeID);
        // Ore in the input slot 0 and the ingot in slot 1, learned as input and output with the
        // furnace as the station.
        furnace.furnace.setItem(0, new ItemStack(Items.IRON_ORE));
        furnace.furnace.setItem(1, new ItemStack(Items.IRON_INGOT));
        open(new WindowFurnaceCrafting(furnace, rig.mc.player.getInventory(), Component.literal("Furnace")));
        rig.mc.screen.tick();
        pressLearn();
        AddRemoveRecipeMessage smelt = rig.sent(AddRemoveRecipeMessage.class);
        assertEquals(List.of(Items.IRON_ORE, Items.IRON_INGOT), List.of(smelt.input.get(0).getItem(), smelt.primaryOutput.getItem()));
        assertEquals(Blocks.FURNACE, smelt.intermediate);

        // Potion holders with no owner; the mix turns water plus spider eye into awkward.
        Holder<Potion> water = new Holder.Reference<>(null, new Potion("water"));
        Holder<Potion> awkward = new Holder.Reference<>(null, new Potion("awkward"));
        rig.mc.level.potionBrewing.addMix(water, Ingredient.of(Items.SPIDER_EYE), awkward);
        Item bottle = new PotionItem(new Item.Properties());
        ContainerCraftingBrewingstand stand = new ContainerCraftingBrewingstand(rig.mc.player.getInventory(), HutRig.POS, module.producer.runtimeID);
        // A water bottle in slot 0 and the spider eye in slot 3.
        stand.stand.setItem(0, PotionContents.createItemStack(bottle, water));
        stand.stand.setItem(3, new ItemStack(Items.SPIDER_EYE));
        open(new WindowBrewingstandCrafting(stand, rig.mc.player.getInventory(), Component.literal("Brewing")));
        rig.mc.screen.tick();
        pressLearn();
        AddRemoveRecipeMessage brew = rig.sent(AddRemoveRecipeMessage.class);
        // Although only one bottle is placed, the learned recipe takes 3 and yields 3, with
        // awkward as the output potion.
        assertEquals(List.of(3, 3), List.of(brew.input.get(0).getAmount(), brew.primaryOutput.getCount()));
        assertEquals(awkward, brew.primaryOutput.get(DataComponents.POTION_CONTENTS).potion().orElseThrow());
        assertEquals(Blocks.BREWING_STAND, brew.intermediate);
    }

    /**
     * A block with a single retexturable component, so each cutter product needs exactly one
     * material, shown as "Material 1".
     */
    private static MateriallyTexturedBlock frame() {
        MateriallyTexturedBlock frame = new MateriallyTexturedBlock();
        frame.components.add(new SimpleRetexturableComponent(ResourceLocation.fromNamespaceAndPath("domum_ornamentum", "frame"), new Block(), false));
        return frame;
    }

    @Test
    void domumPicksAMaterialAndLearnsEveryProduct() {
        DOCraftingModuleView cutter = rig.module(rig.hut, new DOCraftingModuleView());
        cutter.maxRecipes = 5;
        cutter.learnable.add(ModCraftingTypes.ARCHITECTS_CUTTER.get());
        BlockItem oak = new BlockItem(new Block(), new Item.Properties());
        // Oak becomes the material for slot index 0 and is added to the colony's item list, so the
        // picker offers it.
        MateriallyTexturedBlockManager.getInstance().materials.put(0, Set.of(oak));
        ColonyManager.INSTANCE.compatibilityManager.allItems.add(new ItemStack(oak));
        // Two cutter recipes, frame and beam, which together make the "Products: 2" checked below.
        for (String id : List.of("frame", "beam")) {
            rig.mc.level.recipeManager.add(ModRecipeTypes.ARCHITECTS_CUTTER.get(), new RecipeHolder<>(
                    ResourceLocation.fromNamespaceAndPath("domum_ornamentum", id), new ArchitectsCutterRecipe(new BlockItem(frame(), new Item.Properties()))));
        }
        new DOCraftingWindow(cutter).open();
        assertInstanceOf(DomumTeachScreen.class, rig.mc.screen);

        // Opens the empty material slot, and clickItem then picks oak from the list.
        rig.clickText("Material 1: empty");
        ModuleTabsTest.clickItem(rig, oak);
        assertTrue(rig.shows("Products: 2"));
        rig.mc.screen.tick();
        pressLearn();
        AddRemoveRecipeMessage learned = rig.sent(AddRemoveRecipeMessage.class);
        assertEquals(com.minecolonies.api.crafting.ModRecipeTypes.MULTI_OUTPUT_ID, ((RecipeStorage) learned.storage).recipeTypeId);
        // Both products are learned as one multi-output storage: one primary output plus 1
        // alternate makes 2, and the only input is oak.
        assertEquals(1, ((RecipeStorage) learned.storage).alternateOutputs.size());
        assertEquals(List.of(new ItemStorage(new ItemStack(oak))), learned.storage.getInput());
    }
}
