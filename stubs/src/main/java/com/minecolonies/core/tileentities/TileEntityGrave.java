// Stand-in for com.minecolonies.core.tileentities.TileEntityGrave (the colony mod): a citizen's grave.
package com.minecolonies.core.tileentities;

import com.minecolonies.api.colony.IGraveData;
import com.minecolonies.api.tileentities.AbstractTileEntityGrave;

import net.minecraft.core.BlockPos;

public class TileEntityGrave extends AbstractTileEntityGrave {
    public IGraveData graveData;

    public TileEntityGrave(BlockPos pos) {
        super(pos);
    }

    public IGraveData getGraveData() {
        return graveData;
    }
}
