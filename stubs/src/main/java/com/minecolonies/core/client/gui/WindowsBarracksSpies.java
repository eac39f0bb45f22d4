// Stand-in for com.minecolonies.core.client.gui.WindowsBarracksSpies (the colony mod).
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.buildings.views.IBuildingView;

public class WindowsBarracksSpies extends AbstractWindowSkeleton {
    private final IBuildingView buildingView;

    public WindowsBarracksSpies(IBuildingView buildingView) {
        this.buildingView = buildingView;
    }
}
