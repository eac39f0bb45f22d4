// Stand-in for com.minecolonies.api.util.ItemStackUtils (the colony mod).
package com.minecolonies.api.util;

import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.core.entity.citizen.EntityCitizen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ItemStackUtils {
    private ItemStackUtils() {
    }

    public static boolean isEmpty(ItemStack stack) {
        return stack == null || stack.isEmpty();
    }

    public static boolean compareItemStacksIgnoreStackSize(ItemStack first, ItemStack second) {
        return compareItemStacksIgnoreStackSize(first, second, true, true);
    }

    /** Same item, whatever the counts; the stand-in compares neither damage nor components. */
    public static boolean compareItemStacksIgnoreStackSize(ItemStack first, ItemStack second, boolean matchDamage, boolean matchNBT) {
        return !isEmpty(first) && !isEmpty(second) && first.getItem() == second.getItem();
    }

    /** The citizen eats one item of the stack: the stack shrinks and the food value adds to saturation. */
    public static void consumeFood(ItemStack stack, EntityCitizen citizen, Inventory inventory) {
        final double value = FoodUtils.getFoodValue(stack, citizen);
        stack.shrink(1);
        citizen.getCitizenData().increaseSaturation(value);
    }

    /** Every item the colony mod knows, then the player's own stacks it does not, one of each. */
    public static List<ItemStack> allItemsPlusInventory(Player player) {
        final List<ItemStack> all = new ArrayList<>(IColonyManager.getInstance().getCompatibilityManager().getListOfMatchingItems(stack -> true));
        for (ItemStack stack : player.getInventory().items) {
            if (!stack.isEmpty() && all.stream().noneMatch(known -> ItemStack.isSameItemSameComponents(known, stack))) {
                all.add(stack.copyWithCount(1));
            }
        }
        return all;
    }

    public static void setSize(ItemStack stack, int size) {
        stack.setCount(size);
    }
}
