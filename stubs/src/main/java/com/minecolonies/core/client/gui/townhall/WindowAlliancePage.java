// Stand-in for com.minecolonies.core.client.gui.townhall.WindowAlliancePage (the colony mod).
package com.minecolonies.core.client.gui.townhall;

import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;

/**
 * Has no buttons, unlike the mod's.
 */
public class WindowAlliancePage extends AbstractWindowTownHall {
    public WindowAlliancePage(BuildingTownHall.View building) {
        super(building);
    }
}
