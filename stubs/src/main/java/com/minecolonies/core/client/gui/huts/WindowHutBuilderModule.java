// Stand-in for com.minecolonies.core.client.gui.huts.WindowHutBuilderModule (the colony mod).
package com.minecolonies.core.client.gui.huts;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.core.client.gui.AbstractBuildingWindow;

/**
 * Adds no controls, unlike the mod's window.
 */
public class WindowHutBuilderModule extends AbstractBuildingWindow<IBuildingView> {

    public WindowHutBuilderModule(IBuildingView building) {
        super(building);
    }
}
