// Stand-in for com.minecolonies.core.client.gui.WindowHutMinPlaceholder (the colony mod).
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.buildings.views.IBuildingView;

public class WindowHutMinPlaceholder extends AbstractBuildingWindow<IBuildingView> {

    public WindowHutMinPlaceholder(IBuildingView building) {
        super(building);
    }
}
