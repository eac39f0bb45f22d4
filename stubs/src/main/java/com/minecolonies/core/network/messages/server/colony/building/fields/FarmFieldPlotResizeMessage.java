// Stand-in for com.minecolonies.core.network.messages.server.colony.building.fields.FarmFieldPlotResizeMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.fields;

import com.ldtteam.common.network.AbstractServerPlayMessage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class FarmFieldPlotResizeMessage extends AbstractServerPlayMessage {
    public final int size;
    public final Direction direction;
    public final BlockPos position;

    public FarmFieldPlotResizeMessage(int size, Direction direction, BlockPos position) {
        this.size = size;
        this.direction = direction;
        this.position = position;
    }
}
