// Stand-in for com.minecolonies.core.client.gui.townhall.WindowSettings (the colony mod).
package com.minecolonies.core.client.gui.townhall;

import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;

/**
 * Has no buttons, unlike the mod's.
 */
public class WindowSettings extends AbstractWindowTownHall {
    public WindowSettings(BuildingTownHall.View building) {
        super(building);
    }
}
