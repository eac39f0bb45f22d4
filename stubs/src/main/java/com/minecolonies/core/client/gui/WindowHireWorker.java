// Stand-in for com.minecolonies.core.client.gui.WindowHireWorker (the colony mod): the hiring window of the hut at a position.
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import net.minecraft.core.BlockPos;

public class WindowHireWorker extends AbstractWindowSkeleton {
    private final IBuildingView building;

    public WindowHireWorker(IColonyView colony, BlockPos pos) {
        this.building = colony.getClientBuildingManager().getBuilding(pos);
    }
}
