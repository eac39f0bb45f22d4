// Stand-in for com.minecolonies.core.network.messages.server.colony.ChangeFreeToInteractBlockMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.IColonyView;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

/** Either the block or the position is set, the other is null. */
public class ChangeFreeToInteractBlockMessage extends AbstractServerPlayMessage {
    /**
     * These fields are only stored here. The colony mod's message is also encoded and applied on
     * the server.
     */
    public final IColonyView colony;
    public final Block block;
    public final BlockPos pos;
    public final MessageType type;

    public ChangeFreeToInteractBlockMessage(IColonyView colony, Block block, MessageType type) {
        this.colony = colony;
        this.block = block;
        this.pos = null;
        this.type = type;
    }

    public ChangeFreeToInteractBlockMessage(IColonyView colony, BlockPos pos, MessageType type) {
        this.colony = colony;
        this.block = null;
        this.pos = pos;
        this.type = type;
    }

    public enum MessageType {
        ADD_BLOCK, REMOVE_BLOCK
    }
}
