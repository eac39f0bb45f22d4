// Stand-in for com.ldtteam.multipiston.network.MultiPistonChangeMessage (MultiPiston): new settings of a piston.
package com.ldtteam.multipiston.network;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * This only carries the settings, unlike MultiPiston, whose message also applies them to the
 * piston at pos on the server.
 */
public class MultiPistonChangeMessage extends AbstractServerPlayMessage {
    public final BlockPos pos;
    public final Direction input;
    public final Direction output;
    public final int range;
    public final int speed;

    public MultiPistonChangeMessage(BlockPos pos, Direction input, Direction output, int range, int speed) {
        this.pos = pos;
        this.input = input;
        this.output = output;
        this.range = range;
        this.speed = speed;
    }
}
