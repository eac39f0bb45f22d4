// Stand-in for com.minecolonies.core.client.gui.huts.WindowHutLiving (the colony mod).
package com.minecolonies.core.client.gui.huts;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.core.client.gui.AbstractBuildingWindow;

/**
 * Adds no controls, unlike the mod's.
 */
public class WindowHutLiving extends AbstractBuildingWindow<IBuildingView> {

    public WindowHutLiving(IBuildingView building) {
        super(building);
    }
}
