// Stand-in for com.minecolonies.core.client.gui.modules.building.MinimumStockModuleWindow (the colony mod).
package com.minecolonies.core.client.gui.modules.building;

import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;
import com.minecolonies.core.client.gui.AbstractModuleWindow;

/**
 * Adds no controls, unlike the mod's window.
 */
public class MinimumStockModuleWindow extends AbstractModuleWindow<IBuildingModuleView> {

    public MinimumStockModuleWindow(IBuildingModuleView moduleView) {
        super(moduleView);
    }
}
