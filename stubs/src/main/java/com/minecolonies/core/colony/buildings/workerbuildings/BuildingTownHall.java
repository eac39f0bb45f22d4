// Stand-in for com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall (the colony mod).
package com.minecolonies.core.colony.buildings.workerbuildings;

import com.minecolonies.api.colony.buildings.workerbuildings.ITownHallView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;

public class BuildingTownHall {

    public static class View extends AbstractBuildingView implements ITownHallView {
    }
}
