// Stand-in for com.ldtteam.multipiston.TileEntityMultiPiston (MultiPiston): the piston's faces, range and speed.
package com.ldtteam.multipiston;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

public class TileEntityMultiPiston extends BlockEntity {
    public Direction input = Direction.UP;
    public Direction output = Direction.DOWN;
    public int range;
    public int speed;

    public TileEntityMultiPiston(BlockPos pos) { super(pos); }

    public Direction getInput() { return input; }
    public Direction getOutput() { return output; }
    public int getRange() { return range; }
    public int getSpeed() { return speed; }
    public void setInput(Direction input) { this.input = input; }
    public void setOutput(Direction output) { this.output = output; }
    public void setRange(int range) { this.range = range; }
    public void setSpeed(int speed) { this.speed = speed; }
}
