// Stand-in for com.minecolonies.core.client.gui.townhall.WindowMainPage (the colony mod): the town hall's actions page, with its flag, style, map, mercenaries and rename buttons (what they do is in buttonHandlers).
package com.minecolonies.core.client.gui.townhall;

import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;

public class WindowMainPage extends AbstractWindowTownHall {
    public WindowMainPage(BuildingTownHall.View building) {
        super(building);
        for (String id : new String[] {"bannerPicker", "colonyStylePicker", "map", "mercenaries", "rename"}) {
            button(id);
        }
    }
}
