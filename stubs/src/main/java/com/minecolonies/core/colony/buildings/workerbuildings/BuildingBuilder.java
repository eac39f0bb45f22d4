// Stand-in for com.minecolonies.core.colony.buildings.workerbuildings.BuildingBuilder (the colony mod).
package com.minecolonies.core.colony.buildings.workerbuildings;

import com.minecolonies.core.colony.buildings.views.AbstractBuildingBuilderView;

public class BuildingBuilder {

    public static class View extends AbstractBuildingBuilderView {
    }
}
