// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.GraveyardManagementModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import com.minecolonies.api.tileentities.AbstractTileEntityGrave;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class GraveyardManagementModuleView extends AbstractBuildingModuleView {
    public final List<BlockPos> graves = new ArrayList<>();
    public final List<String> restingCitizen = new ArrayList<>();
    public int totalGravePlotCount;

    public List<BlockPos> getGraves() {
        return graves;
    }

    public List<String> getRestingCitizen() {
        return restingCitizen;
    }

    public int getFilledGravePlotCount() {
        return restingCitizen.size();
    }

    public int getTotalGravePlotCount() {
        return totalGravePlotCount;
    }

    /** Drops the graves no longer found in the colony's world. */
    public void cleanGraves() {
        graves.removeIf(pos -> !(buildingView.getColony().getWorld().getBlockEntity(pos) instanceof AbstractTileEntityGrave));
    }
}
