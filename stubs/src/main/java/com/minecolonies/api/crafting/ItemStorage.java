// Stand-in for com.minecolonies.api.crafting.ItemStorage (the colony mod): a stack compared by its item.
package com.minecolonies.api.crafting;

import java.util.Objects;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemStorage {
    private final ItemStack stack;
    private int amount;

    public ItemStorage(ItemStack stack) {
        this(stack, stack.getCount(), false);
    }

    public ItemStorage(ItemStack stack, int amount, boolean ignoreDamage) {
        this.stack = stack;
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Item getItem() {
        return stack.getItem();
    }

    public ItemStack getItemStack() {
        return stack;
    }

    /**
     * Compares the item alone; the colony mod's class also compares damage and stack data unless
     * told to ignore them.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStorage storage && Objects.equals(stack.getItem(), storage.stack.getItem());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(stack.getItem());
    }
}
