// Stand-in for com.minecolonies.api.items.component.RallyData (the colony mod): the towers a rally banner calls and whether it is
// rallying, kept on the banner stack.
package com.minecolonies.api.items.component;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

public record RallyData(List<BlockPos> towers, boolean active) {
    public static final RallyData EMPTY = new RallyData(List.of(), false);
    private static final DataComponentType<RallyData> TYPE = DataComponentType.create();

    public static RallyData readFromItemStack(ItemStack stack) {
        return stack.getOrDefault(TYPE, EMPTY);
    }

    public void writeToItemStack(ItemStack stack) {
        stack.set(TYPE, this);
    }
}
