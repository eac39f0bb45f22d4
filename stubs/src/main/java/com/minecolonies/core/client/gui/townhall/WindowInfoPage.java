// Stand-in for com.minecolonies.core.client.gui.townhall.WindowInfoPage (the colony mod).
package com.minecolonies.core.client.gui.townhall;

import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;

/**
 * Has no buttons, unlike the mod's.
 */
public class WindowInfoPage extends AbstractWindowTownHall {
    public WindowInfoPage(BuildingTownHall.View building) {
        super(building);
    }
}
