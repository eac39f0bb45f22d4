// Stand-in for com.minecolonies.api.util.InventoryUtils (the colony mod).
package com.minecolonies.api.util;

import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.tileentities.AbstractTileEntityRack;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.minecraft.world.item.Item;

public final class InventoryUtils {
    private InventoryUtils() {
    }

    /** How many items of the handler's stacks the predicate accepts. */
    public static int getItemCountInItemHandler(IItemHandler handler, java.util.function.Predicate<ItemStack> predicate) {
        int count = 0;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (predicate.test(handler.getStackInSlot(slot))) {
                count += handler.getStackInSlot(slot).getCount();
            }
        }
        return count;
    }

    /** How many items of that kind the handler holds. */
    public static int getItemCountInItemHandler(IItemHandler handler, Item item) {
        return getItemCountInItemHandler(handler, stack -> stack.getItem() == item);
    }

    /** Moves up to count items like the storage's from the hut's racks into the first slots that take them. */
    public static boolean transferItemStackIntoNextBestSlotInItemHandler(IBuilding provider, ItemStorage storage,
            int count, IItemHandler target) {
        int left = count;
        for (BlockPos pos : provider.getContainers()) {
            if (!(provider.getColony().getWorld().getBlockEntity(pos) instanceof AbstractTileEntityRack rack)) {
                continue;
            }
            for (ItemStack stack : rack.contents) {
                if (left == 0 || !new ItemStorage(stack).equals(storage)) {
                    continue;
                }
                final int moved = Math.min(left, stack.getCount());
                ItemStack rest = stack.copyWithCount(moved);
                for (int slot = 0; slot < target.getSlots() && !rest.isEmpty(); slot++) {
                    rest = target.insertItem(slot, rest, false);
                }
                stack.shrink(moved - rest.getCount());
                left -= moved - rest.getCount();
            }
        }
        return left < count;
    }
}
