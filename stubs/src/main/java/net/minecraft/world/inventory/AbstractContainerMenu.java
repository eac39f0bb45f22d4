// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu (Minecraft): the slots of an open container and the stack
// the mouse carries.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public ItemStack carried = ItemStack.EMPTY;
    /** Given by the server when it opens the menu. */
    public int containerId;

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    /** A click on a slot, as the game applies it: pick up, put down, swap or merge; shift moves. */
    public void clicked(int slotId, int button, ClickType type, net.minecraft.world.entity.player.Player player) {
        if (slotId < 0) return;
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            quickMoveStack(player, slotId);
            return;
        }
        ItemStack held = slot.getItem();
        if (carried.isEmpty()) {
            int take = button == 0 ? held.getCount() : (held.getCount() + 1) / 2;
            carried = held.copyWithCount(take);
            held.shrink(take);
            slot.set(held.isEmpty() ? ItemStack.EMPTY : held);
            if (take > 0) slot.onTake(player, carried);
        } else if (held.isEmpty()) {
            int put = button == 0 ? carried.getCount() : 1;
            slot.set(carried.copyWithCount(put));
            carried.shrink(put);
        } else if (ItemStack.isSameItemSameComponents(held, carried)) {
            held.grow(carried.getCount());
            carried = ItemStack.EMPTY;
        } else {
            slot.set(carried);
            carried = held;
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    /** A menu button (a choice the menu offers); true when the menu took it. */
    public boolean clickMenuButton(net.minecraft.world.entity.player.Player player, int id) {
        return false;
    }

    /** Shift-click: the menu moves the slot's stack elsewhere; nothing moves by default. */
    public ItemStack quickMoveStack(net.minecraft.world.entity.player.Player player, int index) {
        return ItemStack.EMPTY;
    }
}
