// Stand-in for com.ldtteam.structurize.api.ItemStorage (Structurize): an item with an amount.
package com.ldtteam.structurize.api;

import net.minecraft.world.item.ItemStack;

public class ItemStorage {
    private final ItemStack stack;
    private final int amount;

    public ItemStorage(ItemStack stack, int amount) {
        this.stack = stack;
        this.amount = amount;
    }

    public ItemStack getItemStack() { return stack; }
    public int getAmount() { return amount; }
}
