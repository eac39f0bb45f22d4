// Stand-in for com.minecolonies.core.client.gui.modules.building.ItemListModuleWindow (the colony mod).
package com.minecolonies.core.client.gui.modules.building;

import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;
import com.minecolonies.core.client.gui.AbstractModuleWindow;

/**
 * Adds no controls, unlike the mod's window.
 */
public class ItemListModuleWindow extends AbstractModuleWindow<IBuildingModuleView> {

    public ItemListModuleWindow(IBuildingModuleView moduleView) {
        super(moduleView);
    }
}
