// Stand-in for com.minecolonies.api.crafting.ItemStorage (the colony mod): a stack compared by its item.
package com.minecolonies.api.crafting;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public class ItemStorage {
    private final ItemStack stack;

    public ItemStorage(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStorage storage && Objects.equals(stack.getItem(), storage.stack.getItem());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(stack.getItem());
    }
}
