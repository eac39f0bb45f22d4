// Stand-in for com.minecolonies.core.client.gui.modules.building.EnchanterStationModuleWindow (the colony mod).
package com.minecolonies.core.client.gui.modules.building;

import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;
import com.minecolonies.core.client.gui.AbstractModuleWindow;

/**
 * Adds no controls, unlike the mod's window.
 */
public class EnchanterStationModuleWindow extends AbstractModuleWindow<IBuildingModuleView> {

    public EnchanterStationModuleWindow(IBuildingModuleView moduleView) {
        super(moduleView);
    }
}
