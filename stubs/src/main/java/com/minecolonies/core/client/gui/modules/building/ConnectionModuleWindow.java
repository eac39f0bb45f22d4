// Stand-in for com.minecolonies.core.client.gui.modules.building.ConnectionModuleWindow (the colony mod).
package com.minecolonies.core.client.gui.modules.building;

import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;
import com.minecolonies.core.client.gui.AbstractModuleWindow;

/**
 * Unlike the mod's window, adds no controls.
 */
public class ConnectionModuleWindow extends AbstractModuleWindow<IBuildingModuleView> {
    private final boolean externalPlayer;

    public ConnectionModuleWindow(IBuildingModuleView moduleView, boolean externalPlayer) {
        super(moduleView);
        this.externalPlayer = externalPlayer;
    }
}
