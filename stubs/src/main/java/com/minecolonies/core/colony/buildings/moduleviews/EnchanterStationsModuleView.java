// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.EnchanterStationsModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class EnchanterStationsModuleView extends AbstractBuildingModuleView {
    public final List<BlockPos> buildingsToGatherFrom = new ArrayList<>();

    public List<BlockPos> getBuildingsToGatherFrom() {
        return buildingsToGatherFrom;
    }

    public void addWorker(BlockPos pos) {
        buildingsToGatherFrom.add(pos);
    }

    public void removeWorker(BlockPos pos) {
        buildingsToGatherFrom.remove(pos);
    }
}
