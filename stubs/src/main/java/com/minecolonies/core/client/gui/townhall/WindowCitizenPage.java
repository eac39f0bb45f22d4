// Stand-in for com.minecolonies.core.client.gui.townhall.WindowCitizenPage (the colony mod).
package com.minecolonies.core.client.gui.townhall;

import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;

/**
 * Has no buttons, unlike the mod's.
 */
public class WindowCitizenPage extends AbstractWindowTownHall {
    public WindowCitizenPage(BuildingTownHall.View building) {
        super(building);
    }
}
