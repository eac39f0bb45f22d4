// Stand-in for com.minecolonies.core.client.gui.WindowPostBoxMinStock (the colony mod).
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;

public class WindowPostBoxMinStock extends AbstractModuleWindow<IBuildingModuleView> {

    public WindowPostBoxMinStock(IBuildingModuleView moduleView) {
        // The stub shows no stock list, unlike the colony mod's minimum stock window.
        super(moduleView);
    }
}
