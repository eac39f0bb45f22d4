// Stand-in for com.minecolonies.api.inventory.container.ContainerCitizenInventory (the colony mod): the
// menu of a citizen's inventory: 4 armour slots, the player's 36 slots, then the citizen's slots, 9 a
// row.
package com.minecolonies.api.inventory.container;

import com.minecolonies.api.colony.ICitizenDataView;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class ContainerCitizenInventory extends AbstractContainerMenu {
    private final ICitizenDataView citizen;
    public final SimpleContainer armor = new SimpleContainer(4);

    public ContainerCitizenInventory(ICitizenDataView citizen, Inventory playerInventory) {
        this.citizen = citizen;
        Container items = new Container() {
            @Override public int getContainerSize() { return citizen.getInventory().getSlots(); }
            @Override public ItemStack getItem(int slot) { return citizen.getInventory().getStackInSlot(slot); }
            @Override public void setItem(int slot, ItemStack stack) { citizen.getInventory().setStackInSlot(slot, stack); }
        };
        int rows = items.getContainerSize() / 9;
        for (int i = 0; i < 4; i++) addSlot(new Slot(armor, i, 223, 23 + i * 18));
        for (int i = 0; i < 27; i++) addSlot(new Slot(playerInventory, 9 + i, 8 + i % 9 * 18, 36 + rows * 18 + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(playerInventory, i, 8 + i * 18, 94 + rows * 18));
        for (int i = 0; i < items.getContainerSize(); i++) addSlot(new Slot(items, i, 8 + i % 9 * 18, 8 + i / 9 * 18));
    }

    public ICitizenDataView getCitizen() { return citizen; }

    /** Shift-click: a citizen stack goes to the first free player slot, any other to the first free citizen slot. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot from = slots.get(index);
        ItemStack stack = from.getItem();
        boolean citizenSlot = index >= 40;
        // Only an empty slot takes the stack, so partial stacks are never topped up or split,
        // unlike the colony mod's menu, which moves stacks with moveItemStackTo.
        for (int i = citizenSlot ? 4 : 40; i < (citizenSlot ? 40 : slots.size()) && !stack.isEmpty(); i++) {
            if (!slots.get(i).hasItem()) {
                slots.get(i).set(stack);
                from.set(ItemStack.EMPTY);
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }
}
