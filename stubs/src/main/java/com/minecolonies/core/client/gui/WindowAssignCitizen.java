// Stand-in for com.minecolonies.core.client.gui.WindowAssignCitizen (the colony mod).
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.core.colony.buildings.views.LivingBuildingView;

public class WindowAssignCitizen extends AbstractWindowSkeleton {
    private final IBuildingView building;

    /**
     * The stub drops the colony and lists no citizens, unlike the colony mod's window, which lists
     * citizens to assign.
     */
    public WindowAssignCitizen(IColonyView colony, LivingBuildingView building) {
        this.building = building;
    }
}
