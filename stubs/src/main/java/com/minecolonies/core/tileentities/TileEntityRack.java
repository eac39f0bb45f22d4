// Stand-in for com.minecolonies.core.tileentities.TileEntityRack (the colony mod).
package com.minecolonies.core.tileentities;

import com.minecolonies.api.tileentities.AbstractTileEntityRack;

import net.minecraft.core.BlockPos;

public class TileEntityRack extends AbstractTileEntityRack {
    public TileEntityRack(BlockPos pos) {
        super(pos);
    }
}
