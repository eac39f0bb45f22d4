// Stand-in for com.minecolonies.core.colony.buildings.workerbuildings.PostBox (the colony mod).
package com.minecolonies.core.colony.buildings.workerbuildings;

import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;

public class PostBox {

    public static class View extends AbstractBuildingView {
    }
}
