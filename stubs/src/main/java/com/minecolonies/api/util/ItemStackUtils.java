// Stand-in for com.minecolonies.api.util.ItemStackUtils (the colony mod).
package com.minecolonies.api.util;

import com.minecolonies.core.entity.citizen.EntityCitizen;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class ItemStackUtils {
    private ItemStackUtils() {
    }

    /** The citizen eats one item of the stack: the stack shrinks and the food value adds to saturation. */
    public static void consumeFood(ItemStack stack, EntityCitizen citizen, Inventory inventory) {
        final double value = FoodUtils.getFoodValue(stack, citizen);
        stack.shrink(1);
        citizen.getCitizenData().increaseSaturation(value);
    }
}
