// Stand-in for com.minecolonies.core.colony.buildings.views.AbstractBuildingBuilderView (the colony mod):
// the view of a builder-like hut.
package com.minecolonies.core.colony.buildings.views;

public class AbstractBuildingBuilderView extends AbstractBuildingView {
    /** The name of the hut's worker, "" when none, as the host sends it. */
    public String workerName = "";

    public String getWorkerName() {
        return workerName;
    }
}
