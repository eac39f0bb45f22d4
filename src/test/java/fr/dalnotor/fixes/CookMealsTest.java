/*
 * Checks what CookMeals.onNothingToEat does for a restaurant worker whose eat task ends with
 * nothing to eat. Each test builds a fresh colony with a cook building and a citizen who works
 * there at saturation 40. It fills the citizen's inventory or the building's racks, runs
 * endEatTask, and reads back stack counts, saturation and the food handler. endEatTask stands in
 * for the mixin: it calls the private goToHut and passes control to onNothingToEat only when that
 * returns DONE. The expected numbers show food being eaten one bite at a time until saturation
 * reaches at least 60.
 */
package fr.dalnotor.fixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.items.ModTags;
import com.minecolonies.api.util.FoodUtils;
import com.minecolonies.core.colony.CitizenData;
import com.minecolonies.core.colony.Colony;
import com.minecolonies.core.colony.buildings.modules.BuildingModules;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingCook;
import com.minecolonies.core.entity.ai.minimal.EntityAIEatTask;
import com.minecolonies.core.entity.citizen.EntityCitizen;
import com.minecolonies.core.tileentities.TileEntityRack;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A restaurant worker with nothing to eat is fed on the spot. */
class CookMealsTest {

    /**
     * The assertions count each bite as one more than the nutrition given here: bread 6, steak 9
     * and cake 3.
     */
    private static final Item BREAD = food(5);
    private static final Item STEAK = food(8);
    private static final Item CAKE = food(2);

    private Colony colony;
    private BuildingCook cook;
    private CitizenData data;
    private EntityCitizen citizen;

    /**
     * The saturation modifier is fixed at 1 for every test food, so the foods differ only in
     * nutrition.
     */
    private static Item food(int nutrition) {
        return new Item(new Item.Properties().food(new FoodProperties(nutrition, 1f)));
    }

    @BeforeEach
    void restaurant() {
        // The server is backed by an empty in-memory map, so no data carries over between tests.
        colony = new Colony(new MinecraftServer(new DimensionDataStorage(new HashMap<>())).overworld());
        cook = new BuildingCook(colony);
        data = new CitizenData(colony, false);
        // Making the cook building the citizen's workplace is what qualifies them; the test for
        // another building's worker clears this.
        data.workBuilding = cook;
        // Every worked number in the tests starts from this saturation of 40.
        data.saturation = 40;
        citizen = new EntityCitizen(colony.world, data);
    }

    /** Runs the eat task's goToHut and, when it returns DONE, what EntityAIEatTaskMixin injects. */
    private void endEatTask() throws Exception {
        // goToHut is private, so it is reached by reflection on a fresh eat task for this citizen.
        final Method goToHut = EntityAIEatTask.class.getDeclaredMethod("goToHut");
        goToHut.setAccessible(true);
        // If goToHut returns any state other than DONE, onNothingToEat is never called and nothing
        // is eaten.
        if (goToHut.invoke(new EntityAIEatTask(citizen)) == EntityAIEatTask.EatingState.DONE) {
            CookMeals.onNothingToEat(citizen);
        }
    }

    private TileEntityRack rack(ItemStack... stacks) {
        // Using the current container count as the z coordinate gives each rack its own position.
        final TileEntityRack rack = new TileEntityRack(new BlockPos(1, 64, cook.containers.size()));
        rack.contents.addAll(List.of(stacks));
        colony.world.setBlockEntity(rack);
        // Registering the position with the cook building is what lets onNothingToEat find this
        // rack.
        cook.containers.add(rack.getBlockPos());
        return rack;
    }

    @Test
    void theWorkerEatsTheBestOwnFoodUntilFull() throws Exception {
        final ItemStack bread = new ItemStack(BREAD, 10);
        final ItemStack steak = new ItemStack(STEAK, 10);
        citizen.getInventoryCitizen().setStackInSlot(0, bread);
        // The steak sits in a later slot than the bread but is still chosen, so the pick goes by
        // food value, not slot order.
        citizen.getInventoryCitizen().setStackInSlot(3, steak);
        endEatTask();

        // Steak is worth 9 a bite: 40 -> 49 -> 58 -> 67.
        assertEquals(7, steak.getCount());
        // The steak brings the citizen past 60, so the bread is never touched.
        assertEquals(10, bread.getCount());
        assertEquals(67, data.saturation);
        // After eating, justAte is set, the eaten item is recorded, and the main hand is left
        // empty.
        assertTrue(data.justAte);
        assertEquals(List.of(STEAK), data.foodHandler.lastEaten);
        assertTrue(citizen.getItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND).isEmpty());
    }

    @Test
    void withNothingCarriedTheBestRackFoodIsMovedInFirst() throws Exception {
        // The menu is empty here, so bread wins on nutrition over cake. Only the bites needed are
        // taken from the rack.
        final TileEntityRack rack = rack(new ItemStack(BREAD, 20), new ItemStack(CAKE, 20));
        endEatTask();

        // (60 - 40) / 6 rounds up to 4 breads moved, 4 eaten.
        assertEquals(16, rack.contents.get(0).getCount());
        // The cake is untouched and the citizen ends at 40 + 4 * 6 = 64.
        assertEquals(20, rack.contents.get(1).getCount());
        assertEquals(64, data.saturation);
        assertEquals(List.of(BREAD), data.foodHandler.lastEaten);
    }

    @Test
    void aWorkerOfAnotherBuildingIsLeftAlone() throws Exception {
        // Without a work building the citizen is skipped, even while carrying bread.
        data.workBuilding = null;
        citizen.getInventoryCitizen().setStackInSlot(0, new ItemStack(BREAD, 3));
        endEatTask();
        assertEquals(40, data.saturation);
        assertFalse(data.justAte);
    }

    @Test
    void foodIsRankedOwnThenMenuThenNutritionAndPoisonIsLeftOut() throws Exception {
        // Poison has the highest nutrition but is tagged poisonous, so it is excluded from the
        // ranking.
        final Item poison = food(20);
        poison.tags.add(ModTags.poisonous_food);
        final Item fancy = food(19);
        // Food level 3 is above the home's level 0, so this food is not the citizen's own.
        FoodUtils.FOOD_LEVELS.put(fancy, 3);
        // Putting cake on the restaurant menu ranks it above steak despite its lower nutrition.
        cook.getModule(BuildingModules.RESTAURANT_MENU).getMenu().add(new ItemStorage(new ItemStack(CAKE)));
        // The home is level 0: the fancy food (level 3) is not the citizen's own and is never eaten here.
        final ItemStack poisonStack = new ItemStack(poison, 5);
        // Thirty cakes are more than the seven needed to pass 60.
        final ItemStack fancyStack = new ItemStack(fancy, 5);
        final ItemStack steak = new ItemStack(STEAK, 5);
        final ItemStack cake = new ItemStack(CAKE, 30);
        citizen.getInventoryCitizen().setStackInSlot(0, poisonStack);
        citizen.getInventoryCitizen().setStackInSlot(1, fancyStack);
        citizen.getInventoryCitizen().setStackInSlot(2, steak);
        citizen.getInventoryCitizen().setStackInSlot(3, cake);
        endEatTask();

        // Cake is on the menu: it beats the steak's nutrition. 40 + 7 * 3 = 61.
        assertEquals(23, cake.getCount());
        // Steak, poison and the fancy food all keep their full counts.
        assertEquals(5, steak.getCount());
        assertEquals(5, poisonStack.getCount());
        assertEquals(5, fancyStack.getCount());
    }
}
