// Stand-in for com.ldtteam.multipiston.TileEntityMultiPiston (MultiPiston).
package com.ldtteam.multipiston;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class TileEntityMultiPiston extends BlockEntity {
    public TileEntityMultiPiston(BlockPos pos) { super(pos); }
}
