// Stand-in for net.minecraft.world.level.block.entity.BlockEntity (Minecraft).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    /** The block it sits in; a run or a test sets it. */
    public BlockState blockState;

    public BlockEntity(BlockPos pos) {
        this.pos = pos;
    }

    /** The level it stands in; null while detached. */
    public net.minecraft.world.level.Level level;

    public net.minecraft.world.level.Level getLevel() {
        return level;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public BlockState getBlockState() {
        return blockState;
    }
}
