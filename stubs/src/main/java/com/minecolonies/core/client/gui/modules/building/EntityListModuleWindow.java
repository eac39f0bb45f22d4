// Stand-in for com.minecolonies.core.client.gui.modules.building.EntityListModuleWindow (the colony mod).
package com.minecolonies.core.client.gui.modules.building;

import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;
import com.minecolonies.core.client.gui.AbstractModuleWindow;

/**
 * Adds no controls, unlike the mod's window.
 */
public class EntityListModuleWindow extends AbstractModuleWindow<IBuildingModuleView> {

    public EntityListModuleWindow(IBuildingModuleView moduleView) {
        super(moduleView);
    }
}
