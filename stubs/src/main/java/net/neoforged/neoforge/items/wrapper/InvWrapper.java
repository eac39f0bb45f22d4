// Stand-in for net.neoforged.neoforge.items.wrapper.InvWrapper (NeoForge): a container seen as an
// item handler.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container container;

    public InvWrapper(Container container) {
        this.container = container;
    }

    @Override
    public int getSlots() {
        return container.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return container.getItem(slot);
    }

    /** Only an empty slot takes a stack here. */
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (!container.getItem(slot).isEmpty()) {
            return stack;
        }
        if (!simulate) {
            container.setItem(slot, stack);
        }
        return ItemStack.EMPTY;
    }
}
