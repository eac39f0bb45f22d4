// Stand-in for com.minecolonies.api.colony.buildings.workerbuildings.ITownHallView (the colony mod).
package com.minecolonies.api.colony.buildings.workerbuildings;

import com.minecolonies.api.colony.buildings.views.IBuildingView;

public interface ITownHallView extends IBuildingView {

    public static class MapEntry {
    }
}
