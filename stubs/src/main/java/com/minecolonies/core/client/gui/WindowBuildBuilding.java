// Stand-in for com.minecolonies.core.client.gui.WindowBuildBuilding (the colony mod).
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

public class WindowBuildBuilding extends AbstractWindowSkeleton {
    private final IBuildingView building;

    /**
     * The stub drops the colony and offers no build options, unlike the colony mod's build window.
     */
    public WindowBuildBuilding(IColonyView colony, IBuildingView building) {
        this.building = building;
    }
}
