// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.GraveyardManagementModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import net.minecraft.core.BlockPos;
import java.util.ArrayList;
import java.util.List;

public class GraveyardManagementModuleView extends AbstractBuildingModuleView {
    public final List<BlockPos> graves = new ArrayList<>();
    public final List<String> restingCitizen = new ArrayList<>();
    public int totalGravePlotCount;
    /** Graves found gone when the colony's world was last checked; cleanGraves drops them. */
    public final List<BlockPos> goneGraves = new ArrayList<>();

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

    public void cleanGraves() {
        graves.removeAll(goneGraves);
    }
}
