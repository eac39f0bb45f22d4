// Stand-in for com.minecolonies.core.client.gui.townhall.WindowStatsPage (the colony mod).
package com.minecolonies.core.client.gui.townhall;

import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;

/**
 * Has no buttons, unlike the mod's.
 */
public class WindowStatsPage extends AbstractWindowTownHall {
    public WindowStatsPage(BuildingTownHall.View building) {
        super(building);
    }
}
