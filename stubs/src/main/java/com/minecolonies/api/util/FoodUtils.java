// Stand-in for com.minecolonies.api.util.FoodUtils (the colony mod): which food a citizen may eat and
// what it is worth. The food level of an item (0 unless set) is the hut level it needs.
package com.minecolonies.api.util;

import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.items.IMinecoloniesFoodItem;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class FoodUtils {
    public static final Predicate<ItemStack> EDIBLE = stack -> stack.getFoodProperties(null) != null;

    /** The food level of items that have one. */
    public static final Map<Item, Integer> FOOD_LEVELS = new HashMap<>();

    private FoodUtils() {
    }

    /** Nutrition plus saturation. */
    public static double getFoodValue(ItemStack stack, LivingEntity citizen) {
        final FoodProperties food = stack.getFoodProperties(citizen);
        return food == null ? 0 : food.nutrition() + food.saturation();
    }

    /** Nutrition plus saturation, the saturation raised by the research bonus. */
    public static double getFoodValue(ItemStack stack, FoodProperties food, double researchBonus) {
        return food == null ? 0 : food.nutrition() + food.saturation() * (1 + researchBonus);
    }

    /** The colony food tier: the colony mod's own dishes carry one, anything else is 0. */
    public static int getFoodTier(ItemStack stack) {
        return stack.getItem() instanceof IMinecoloniesFoodItem food ? food.getTier() : 0;
    }

    /** The restaurant level that serves it. */
    public static int getBuildingLevelForFood(ItemStack stack) {
        return FOOD_LEVELS.getOrDefault(stack.getItem(), 0);
    }

    /** How fast a citizen from a home of this level uses saturation: 5 % less per level. */
    public static double computeSaturationConsumptionFactor(int homeLevel) {
        return 1 - 0.05 * homeLevel;
    }

    public static boolean canEatLevel(ItemStack stack, int level) {
        return FOOD_LEVELS.getOrDefault(stack.getItem(), 0) <= level;
    }

    /** Whether a citizen living and working in these huts may eat it: up to the home's level. */
    public static boolean canEat(ItemStack stack, IBuilding home, IBuilding work) {
        return EDIBLE.test(stack) && canEatLevel(stack, home == null ? 0 : home.getBuildingLevel());
    }
}
