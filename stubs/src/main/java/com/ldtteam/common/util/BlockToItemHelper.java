// Stand-in for com.ldtteam.common.util.BlockToItemHelper (Structurize): the item a block (with its block entity) gives.
package com.ldtteam.common.util;

import com.ldtteam.structurize.util.BlockUtils;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockToItemHelper {
    public static ItemStack getItemStack(BlockState state, BlockEntity blockEntity, Player player) {
        return BlockUtils.getItemStackFromBlockState(state);
    }
}
