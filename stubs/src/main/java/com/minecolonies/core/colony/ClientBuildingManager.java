// Stand-in for com.minecolonies.core.colony.ClientBuildingManager (the colony mod): what a colony
// view's getClientBuildingManager() gives, the building views by position, which a run or a test fills.
package com.minecolonies.core.colony;

import com.minecolonies.api.colony.buildingextensions.IBuildingExtension;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;

public class ClientBuildingManager {
    public final Map<BlockPos, IBuildingView> buildings = new LinkedHashMap<>();
    /** The colony's fields and plots. */
    public final List<IBuildingExtension> buildingExtensions = new ArrayList<>();

    public IBuildingView getBuilding(BlockPos pos) {
        return buildings.get(pos);
    }

    public Map<BlockPos, IBuildingView> getBuildings() {
        return buildings;
    }

    /** The colony's town hall among the buildings, null when it has none. */
    public com.minecolonies.api.colony.buildings.workerbuildings.ITownHallView getTownHall() {
        for (IBuildingView building : buildings.values()) {
            if (building instanceof com.minecolonies.api.colony.buildings.workerbuildings.ITownHallView townHall) {
                return townHall;
            }
        }
        return null;
    }

    public List<IBuildingExtension> getBuildingExtensions(Predicate<IBuildingExtension> filter) {
        return buildingExtensions.stream().filter(filter).toList();
    }
}
