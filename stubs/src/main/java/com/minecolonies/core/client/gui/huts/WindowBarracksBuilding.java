// Stand-in for com.minecolonies.core.client.gui.huts.WindowBarracksBuilding (the colony mod).
package com.minecolonies.core.client.gui.huts;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.core.client.gui.AbstractBuildingWindow;

/**
 * Adds no controls, unlike the mod's window.
 */
public class WindowBarracksBuilding extends AbstractBuildingWindow<IBuildingView> {

    public WindowBarracksBuilding(IBuildingView building) {
        super(building);
    }
}
