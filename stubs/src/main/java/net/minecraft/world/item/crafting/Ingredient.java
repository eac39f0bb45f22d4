// Stand-in for net.minecraft.world.item.crafting.Ingredient (Minecraft): the stacks a recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient {
    public static final Ingredient EMPTY = new Ingredient(new ItemStack[0]);
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public ItemStack[] getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.length == 0;
    }

    public boolean test(ItemStack stack) {
        // The empty ingredient matches nothing here, whereas the game's accepts an empty stack.
        return Arrays.stream(items).anyMatch(item -> item.getItem() == stack.getItem());
    }
}
