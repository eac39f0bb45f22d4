// Stand-in for com.ldtteam.structurize.placement.StructurePhasePlacementResult (Structurize): where a
// placement step stopped, and its block result.
package com.ldtteam.structurize.placement;

import net.minecraft.core.BlockPos;

public class StructurePhasePlacementResult {
    private final BlockPos iteratorPos;
    private final BlockPlacementResult blockResult;

    public StructurePhasePlacementResult(BlockPos iteratorPos, BlockPlacementResult blockResult) {
        this.iteratorPos = iteratorPos;
        this.blockResult = blockResult;
    }

    public BlockPos getIteratorPos() {
        return iteratorPos;
    }

    public BlockPlacementResult getBlockResult() {
        return blockResult;
    }
}
