// Stand-in for com.minecolonies.core.client.gui.modules.building.DOCraftingWindow (the colony mod).
package com.minecolonies.core.client.gui.modules.building;

import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;
import com.minecolonies.core.client.gui.AbstractModuleWindow;

/**
 * Adds no controls, unlike the mod's window.
 */
public class DOCraftingWindow extends AbstractModuleWindow<IBuildingModuleView> {

    public DOCraftingWindow(IBuildingModuleView moduleView) {
        super(moduleView);
    }
}
