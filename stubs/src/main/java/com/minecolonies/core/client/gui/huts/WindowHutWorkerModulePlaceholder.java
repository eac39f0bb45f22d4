// Stand-in for com.minecolonies.core.client.gui.huts.WindowHutWorkerModulePlaceholder (the colony mod).
package com.minecolonies.core.client.gui.huts;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.core.client.gui.AbstractBuildingWindow;

/**
 * Adds no controls, unlike the mod's window.
 */
public class WindowHutWorkerModulePlaceholder extends AbstractBuildingWindow<IBuildingView> {

    public WindowHutWorkerModulePlaceholder(IBuildingView building) {
        super(building);
    }
}
