// Stand-in for com.minecolonies.api.colony.buildingextensions.IBuildingExtension (the colony mod): a field or plot outside a hut
// that a hut can take.
package com.minecolonies.api.colony.buildingextensions;

import com.minecolonies.api.colony.buildingextensions.registry.BuildingExtensionRegistries;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

import net.minecraft.core.BlockPos;

public interface IBuildingExtension {
    BuildingExtensionRegistries.BuildingExtensionEntry getBuildingExtensionType();

    BlockPos getPosition();

    /** The hut that took it, or null. */
    BlockPos getBuildingId();

    boolean isTaken();

    /** The distance from the hut, in blocks. */
    int getSqDistance(IBuildingView building);
}
