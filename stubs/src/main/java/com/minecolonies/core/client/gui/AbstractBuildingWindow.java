// Stand-in for com.minecolonies.core.client.gui.AbstractBuildingWindow (the colony mod): a hut window, kept with its building view.
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.buildings.views.IBuildingView;

public class AbstractBuildingWindow<B extends IBuildingView> extends AbstractWindowSkeleton {
    private final B buildingView;

    public AbstractBuildingWindow(B buildingView) {
        this.buildingView = buildingView;
    }
}
