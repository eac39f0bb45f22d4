// Stand-in for com.minecolonies.core.client.gui.townhall.WindowPermissionsPage (the colony mod).
package com.minecolonies.core.client.gui.townhall;

import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;

/**
 * Has no buttons, unlike the mod's.
 */
public class WindowPermissionsPage extends AbstractWindowTownHall {
    public WindowPermissionsPage(BuildingTownHall.View building) {
        super(building);
    }
}
