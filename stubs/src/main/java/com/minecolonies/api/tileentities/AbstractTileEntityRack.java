// Stand-in for com.minecolonies.api.tileentities.AbstractTileEntityRack (the colony mod): a rack's stacks.
package com.minecolonies.api.tileentities;

import com.minecolonies.api.crafting.ItemStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;

public abstract class AbstractTileEntityRack extends BlockEntity {
    public final List<ItemStack> contents = new ArrayList<>();

    protected AbstractTileEntityRack(BlockPos pos) {
        super(pos);
    }

    /** The rack's slots, over contents. */
    public IItemHandler getInventory() {
        return new IItemHandler() {
            @Override
            public int getSlots() {
                return contents.size();
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return contents.get(slot);
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                // Unlike NeoForge's ItemStackHandler, this refuses any occupied slot, even one
                // with the same item and room left, and stores the whole stack whatever its size.
                if (!contents.get(slot).isEmpty()) return stack;
                if (!simulate) contents.set(slot, stack);
                return ItemStack.EMPTY;
            }
        };
    }

    /** Each kind of item in the rack with its total count. */
    public Map<ItemStorage, Integer> getAllContent() {
        final Map<ItemStorage, Integer> all = new HashMap<>();
        for (ItemStack stack : contents) {
            if (!stack.isEmpty()) {
                all.merge(new ItemStorage(stack.copy()), stack.getCount(), Integer::sum);
            }
        }
        return all;
    }
}
