// Stand-in for net.minecraft.world.entity.player.Inventory (Minecraft): the player's 36 main slots.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));

    @Override
    public int getContainerSize() {
        // Gives 36, the main slots only, whereas the game's Inventory also counts armour and
        // offhand, 41 in all.
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    /** Whether a stack of the same item and components is carried. */
    public boolean contains(java.util.function.Predicate<ItemStack> predicate) {
        return items.stream().anyMatch(predicate);
    }

    public boolean contains(ItemStack stack) {
        return items.stream().anyMatch(item -> !item.isEmpty() && ItemStack.isSameItemSameComponents(item, stack));
    }

    public int countItem(net.minecraft.world.item.Item item) {
        return items.stream().filter(stack -> stack.getItem() == item).mapToInt(ItemStack::getCount).sum();
    }
}
