// Stand-in for com.minecolonies.api.colony.requestsystem.location.ILocation (the colony mod): a
// position in a dimension.
package com.minecolonies.api.colony.requestsystem.location;

import net.minecraft.core.BlockPos;

public interface ILocation {
    BlockPos getInDimensionLocation();
}
