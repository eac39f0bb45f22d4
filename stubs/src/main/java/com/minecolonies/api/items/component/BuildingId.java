// Stand-in for com.minecolonies.api.items.component.BuildingId (the colony mod): the hut an item
// points at (its position), carried as a data component of the stack.
package com.minecolonies.api.items.component;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

public record BuildingId(BlockPos id) {
    /** What a stack without a hut carries. */
    public static final BuildingId EMPTY = new BuildingId(null);
    private static final DataComponentType<BuildingId> TYPE = DataComponentType.create();

    public boolean hasId() {
        return id != null;
    }

    public static BuildingId readFromItemStack(ItemStack stack) {
        return stack.getOrDefault(TYPE, EMPTY);
    }

    public void writeToItemStack(ItemStack stack) {
        stack.set(TYPE, this);
    }
}
