package fr.dalnotor.fixes;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.inventory.InventoryCitizen;
import com.minecolonies.api.items.ModTags;
import com.minecolonies.api.util.FoodUtils;
import com.minecolonies.api.util.InventoryUtils;
import com.minecolonies.api.util.ItemStackUtils;
import com.minecolonies.api.util.WorldUtil;
import com.minecolonies.core.colony.buildings.modules.BuildingModules;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingCook;
import com.minecolonies.core.entity.citizen.EntityCitizen;
import com.minecolonies.core.tileentities.TileEntityRack;
import com.mojang.logging.LogUtils;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/**
 * Feeds citizens who work at a restaurant when the eat task ends at their hut.
 *
 * <p>The citizen eats the best food in their own inventory. When they carry none, enough of the best
 * food found in the restaurant's racks is moved into their inventory first, then eaten from there.
 * Should any MineColonies call fail, the fix turns itself off and MineColonies feeds the cook as usual.
 */
public final class CookMeals {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Saturation at which the citizen stops eating. */
    private static final double FULL = 60.0;

    /** Most bites taken in one meal. */
    private static final int MAX_BITES = 64;

    /**
     * Set on the first failure and never reset, so later calls return at once instead of failing
     * on every meal.
     */
    private static boolean failed;

    private CookMeals() {}

    /**
     * Called when the eat task returns from the hut without the citizen having eaten.
     *
     * @param citizen the citizen whose eat task ended
     */
    public static void onNothingToEat(final EntityCitizen citizen) {
        if (failed) {
            return;
        }

        try {
            final ICitizenData data = citizen.getCitizenData();
            if (data == null || !(data.getWorkBuilding() instanceof BuildingCook cook)) {
                return;
            }

            final Set<ItemStorage> menu = cook.getModule(BuildingModules.RESTAURANT_MENU).getMenu();
            final InventoryCitizen inventory = citizen.getInventoryCitizen();

            // -1 means the citizen carries nothing that scores as food.
            int bag = bestSlot(inventory, data, menu);
            if (bag < 0) {
                final ItemStorage stored = bestInRestaurant(cook, data, menu);
                if (stored != null) {
                    // The food value is floored at 1 so the division below cannot blow up on food
                    // worth 0 or less.
                    final double value = Math.max(1.0, FoodUtils.getFoodValue(stored.getItemStack(), citizen));
                    // Enough items to reach FULL, at least one. Example: saturation 40 and value 5
                    // give (60 - 40) / 5 = 4 items; saturation already at 60 still gives 1.
                    final int wanted = (int) Math.ceil(Math.max(1.0, (FULL - data.getSaturation()) / value));
                    InventoryUtils.transferItemStackIntoNextBestSlotInItemHandler(cook, stored, wanted, inventory);
                    // Scanned again because the transfer may land in any slot or move nothing, in
                    // which case bag stays -1.
                    bag = bestSlot(inventory, data, menu);
                }
            }
            if (bag >= 0) {
                eat(citizen, data, inventory.getStackInSlot(bag));
            }

            // Set whether or not anything was eaten.
            data.setJustAte(true);
        } catch (LinkageError | RuntimeException e) {
            failed = true;
            LOGGER.warn("Cook meal fix unavailable, MineColonies feeds the cook", e);
        }
    }

    /**
     * Eats from the stack, one bite at a time, until the citizen is full or the stack is gone, while
     * holding the food in hand. The food is then recorded as last eaten.
     */
    private static void eat(final EntityCitizen citizen, final ICitizenData data, final ItemStack stack) {
        // One item is copied before eating because the loop shrinks the stack and may empty it;
        // the copy keeps the item for the hand and for addLastEaten.
        final ItemStack shown = stack.copyWithCount(1);
        citizen.setItemInHand(InteractionHand.MAIN_HAND, shown);
        citizen.swing(InteractionHand.MAIN_HAND);
        citizen.playSound(SoundEvents.GENERIC_EAT, 1.0F, 1.0F);

        // Ends after MAX_BITES, when the stack is empty, or once saturation reaches FULL.
        for (int bite = 0; bite < MAX_BITES && !stack.isEmpty() && data.getSaturation() < FULL; bite++) {
            final int left = stack.getCount();
            ItemStackUtils.consumeFood(stack, citizen, null);
            // A bite that did not lower the count stops the meal, so the loop never spins without
            // progress.
            if (stack.getCount() >= left) {
                break;
            }
        }

        citizen.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        data.getCitizenFoodHandler().addLastEaten(shown.getItem());
    }

    /** The inventory slot holding the best food, or -1 when there is none. */
    private static int bestSlot(final InventoryCitizen inventory, final ICitizenData data,
                                final Set<ItemStorage> menu) {
        int best = -1;
        // Starting at -1 means unfit stacks, which score -1, are never chosen; on a tie the first
        // slot wins.
        int score = -1;
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            final int value = score(inventory.getStackInSlot(slot), data, menu);
            if (value > score) {
                best = slot;
                score = value;
            }
        }
        return best;
    }

    /** A copy of the best food found in the restaurant's loaded racks, or {@code null} when there is none. */
    private static ItemStorage bestInRestaurant(final BuildingCook cook, final ICitizenData data, final Set<ItemStorage> menu) {
        final Level level = cook.getColony().getWorld();
        ItemStorage best = null;
        int score = -1;
        for (final BlockPos pos : cook.getContainers()) {
            // Unloaded positions and blocks that are not racks are skipped.
            if (!WorldUtil.isBlockLoaded(level, pos) || !(level.getBlockEntity(pos) instanceof TileEntityRack rack)) {
                continue;
            }
            for (ItemStorage content : rack.getAllContent().keySet()) {
                final int value = score(content.getItemStack(), data, menu);
                if (value > score) {
                    best = content;
                    score = value;
                }
            }
        }
        // Copied so the stack handed to the transfer is not the rack's own key.
        return best == null ? null : new ItemStorage(best.getItemStack().copy());
    }

    /**
     * Ranks a stack as a meal: food the citizen may eat comes first, then food on the restaurant menu,
     * then higher nutrition.
     *
     * @return the score of the stack, -1 when it is not edible, poisonous or above level 0 food
     */
    private static int score(final ItemStack stack, final ICitizenData data, final Set<ItemStorage> menu) {
        if (!stack.isEmpty()
                && FoodUtils.EDIBLE.test(stack)
                && !stack.is(ModTags.poisonous_food)
                && FoodUtils.canEatLevel(stack, 0)) {
            FoodProperties properties = stack.getFoodProperties(null);
            // Nutrition is capped at 99 so it can never outweigh the menu bonus of 100. Example:
            // own food on the menu with nutrition 6 scores 200 + 100 + 6 = 306, while own food off
            // the menu scores at most 299.
            int value = properties == null ? 0 : Math.min(properties.nutrition(), 99);
            boolean own = FoodUtils.canEat(stack, data.getHomeBuilding(), data.getWorkBuilding());
            
            boolean inMenu = menu.contains(new ItemStorage(stack));
            return (own ? 200 : 0) + (inMenu ? 100 : 0) + value;
        }
        return -1;
    }
}
