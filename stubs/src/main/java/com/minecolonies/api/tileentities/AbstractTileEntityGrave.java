// Stand-in for com.minecolonies.api.tileentities.AbstractTileEntityGrave (the colony mod): a grave block entity; its data holder is com.minecolonies.core.tileentities.TileEntityGrave.
package com.minecolonies.api.tileentities;

import com.minecolonies.api.colony.IGraveData;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class AbstractTileEntityGrave extends BlockEntity {
    public AbstractTileEntityGrave(BlockPos pos) {
        super(pos);
    }

    public abstract IGraveData getGraveData();
}
