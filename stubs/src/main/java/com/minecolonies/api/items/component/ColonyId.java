// Stand-in for com.minecolonies.api.items.component.ColonyId (the colony mod): the colony an item
// points at (id and dimension), carried as a data component of the stack.
package com.minecolonies.api.items.component;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record ColonyId(int id, ResourceKey<Level> dimension) {
    /** What a stack without a colony carries. */
    public static final ColonyId EMPTY = new ColonyId(-1, null);
    private static final DataComponentType<ColonyId> TYPE = DataComponentType.create();

    public boolean hasColonyId() {
        return id != EMPTY.id;
    }

    public static ColonyId readFromItemStack(ItemStack stack) {
        return stack.getOrDefault(TYPE, EMPTY);
    }

    public void writeToItemStack(ItemStack stack) {
        stack.set(TYPE, this);
    }
}
