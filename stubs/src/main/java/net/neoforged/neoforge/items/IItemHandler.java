// Stand-in for net.neoforged.neoforge.items.IItemHandler (NeoForge): slots of item stacks.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Puts what fits into the slot and returns the rest. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);
}
