// Stand-in for com.minecolonies.api.inventory.InventoryCitizen (the colony mod): a citizen's slots.
package com.minecolonies.api.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class InventoryCitizen implements IItemHandler {
    private final List<ItemStack> slots;

    public InventoryCitizen(int size) {
        this.slots = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    @Override
    public int getSlots() {
        return slots.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return slots.get(slot);
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        slots.set(slot, stack);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        final ItemStack held = slots.get(slot);
        if (held.isEmpty()) {
            if (!simulate) {
                slots.set(slot, stack.copy());
            }
            return ItemStack.EMPTY;
        }
        // Merges by item alone with no stack-size cap, where the colony mod's inventory respects
        // maximum stack size and stack data.
        if (!Objects.equals(held.getItem(), stack.getItem())) {
            return stack;
        }
        if (!simulate) {
            held.grow(stack.getCount());
        }
        return ItemStack.EMPTY;
    }
}
