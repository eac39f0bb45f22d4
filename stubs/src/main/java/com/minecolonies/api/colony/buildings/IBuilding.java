// Stand-in for com.minecolonies.api.colony.buildings.IBuilding (the colony mod): a hut on the server.
package com.minecolonies.api.colony.buildings;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.buildings.modules.IBuildingModule;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;

import java.util.List;

import net.minecraft.core.BlockPos;

public interface IBuilding {
    IColony getColony();

    int getBuildingLevel();

    /** The positions of the hut's racks and chests. */
    List<BlockPos> getContainers();

    <M extends IBuildingModule, V> M getModule(BuildingEntry.ModuleProducer<M, V> producer);
}
