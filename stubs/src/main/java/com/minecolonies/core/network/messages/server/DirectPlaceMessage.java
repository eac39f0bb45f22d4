// Stand-in for com.minecolonies.core.network.messages.server.DirectPlaceMessage (the colony mod): place a hut block without the build tool.
package com.minecolonies.core.network.messages.server;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class DirectPlaceMessage extends AbstractServerPlayMessage {
    public final BlockState state;
    public final BlockPos pos;
    public final ItemStack stack;

    public DirectPlaceMessage(BlockState state, BlockPos pos, ItemStack stack) {
        this.state = state;
        this.pos = pos;
        this.stack = stack;
    }
}
