// Stand-in for com.minecolonies.core.client.gui.modules.building.SpecialAssignmentModuleWindow (the colony mod).
package com.minecolonies.core.client.gui.modules.building;

import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;
import com.minecolonies.core.client.gui.AbstractModuleWindow;

/**
 * Adds no controls, unlike the mod's window.
 */
public class SpecialAssignmentModuleWindow extends AbstractModuleWindow<IBuildingModuleView> {

    public SpecialAssignmentModuleWindow(IBuildingModuleView moduleView) {
        super(moduleView);
    }
}
