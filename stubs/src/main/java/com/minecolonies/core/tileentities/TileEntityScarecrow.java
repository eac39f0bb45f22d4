// Stand-in for com.minecolonies.core.tileentities.TileEntityScarecrow (the colony mod): the scarecrow of a farm plot; the plot's
// reach per side is kept by 2D data value.
package com.minecolonies.core.tileentities;


import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

public class TileEntityScarecrow extends BlockEntity {
    public final int[] fieldSize = {1, 1, 1, 1};
    /** The colony the block lies in: the server's colony, or the client's view of it. */
    public Object currentColony;

    public TileEntityScarecrow(BlockPos pos) {
        super(pos);
    }

    public int[] getFieldSize() {
        return fieldSize;
    }

    public void setFieldSize(Direction direction, int size) {
        fieldSize[direction.get2DDataValue()] = size;
    }

    public Object getCurrentColony() {
        return currentColony;
    }
}
