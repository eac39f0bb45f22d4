// Stand-in for com.minecolonies.core.colony.requestsystem.locations.StaticLocation (the colony mod): a fixed
// position.
package com.minecolonies.core.colony.requestsystem.locations;

import com.minecolonies.api.colony.requestsystem.location.ILocation;
import net.minecraft.core.BlockPos;

/**
 * Keeps only a position, unlike the colony mod's StaticLocation, which also keeps a dimension.
 */
public class StaticLocation implements ILocation {
    public final BlockPos location;

    public StaticLocation(BlockPos location) {
        this.location = location;
    }

    @Override public BlockPos getInDimensionLocation() { return location; }
}
