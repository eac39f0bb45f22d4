// Stand-in for com.ldtteam.structurize.util.BlockUtils (Structurize): block helpers.
package com.ldtteam.structurize.util;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class BlockUtils {
    /** The block's item; empty for a block without one. */
    public static ItemStack getItemStackFromBlockState(BlockState state) {
        return state.getBlock().asItem() == null ? ItemStack.EMPTY : new ItemStack(state.getBlock().asItem());
    }
}
