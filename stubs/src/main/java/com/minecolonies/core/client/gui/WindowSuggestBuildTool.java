// Stand-in for com.minecolonies.core.client.gui.WindowSuggestBuildTool (the colony mod): offers the build tool or a direct placement for a hut.
package com.minecolonies.core.client.gui;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class WindowSuggestBuildTool extends AbstractWindowSkeleton {
    private final BlockPos pos;
    private final BlockState building;
    private final ItemStack stack;

    public WindowSuggestBuildTool(BlockPos pos, BlockState building, ItemStack stack) {
        this.pos = pos;
        this.building = building;
        this.stack = stack;
    }
}
