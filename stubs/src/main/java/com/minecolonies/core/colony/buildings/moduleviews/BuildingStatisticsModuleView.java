// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.BuildingStatisticsModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import com.minecolonies.api.colony.managers.interfaces.IStatisticsManager;

public class BuildingStatisticsModuleView extends AbstractBuildingModuleView {
    /**
     * Set directly in this stub; the colony mod's view fills it from the server's data.
     */
    public IStatisticsManager buildingStatisticsManager;

    public IStatisticsManager getBuildingStatisticsManager() {
        return buildingStatisticsManager;
    }
}
