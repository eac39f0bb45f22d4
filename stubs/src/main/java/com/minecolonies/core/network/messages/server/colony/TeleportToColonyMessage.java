// Stand-in for com.minecolonies.core.network.messages.server.colony.TeleportToColonyMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * This stub only keeps the arguments. The colony mod's message is also handled on the server.
 */
public class TeleportToColonyMessage extends AbstractServerPlayMessage {
    public final ResourceKey<Level> dimension;
    public final int colonyId;
    public final BlockPos pos;
    public final int fromColonyId;
    public final int cost;

    public TeleportToColonyMessage(ResourceKey<Level> dimension, int colonyId, BlockPos pos, int fromColonyId, int cost) {
        this.dimension = dimension;
        this.colonyId = colonyId;
        this.pos = pos;
        this.fromColonyId = fromColonyId;
        this.cost = cost;
    }
}
