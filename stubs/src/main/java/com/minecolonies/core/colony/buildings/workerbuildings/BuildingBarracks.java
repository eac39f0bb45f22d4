// Stand-in for com.minecolonies.core.colony.buildings.workerbuildings.BuildingBarracks (the colony mod).
package com.minecolonies.core.colony.buildings.workerbuildings;

import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;

/**
 * Holds only an empty View, unlike the colony mod's BuildingBarracks, which is also the
 * server-side building.
 */
public class BuildingBarracks {

    public static class View extends AbstractBuildingView {
    }
}
