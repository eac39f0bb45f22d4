// Stand-in for com.minecolonies.core.colony.buildings.AbstractBuildingGuards (the colony mod).
package com.minecolonies.core.colony.buildings;

import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;

public class AbstractBuildingGuards {

    public static class View extends AbstractBuildingView {
    }
}
