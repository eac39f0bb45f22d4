// Stand-in for com.minecolonies.core.client.gui.townhall.AbstractWindowTownHall (the colony mod): a town hall page window, kept with its town hall view.
package com.minecolonies.core.client.gui.townhall;

import com.ldtteam.blockui.controls.Button;
import com.minecolonies.core.client.gui.AbstractBuildingWindow;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;

public class AbstractWindowTownHall extends AbstractBuildingWindow<BuildingTownHall.View> {
    public AbstractWindowTownHall(BuildingTownHall.View building) {
        super(building);
    }

    /** Adds a button pane with this id, as the page's layout does. */
    protected void button(String id) {
        Button button = new Button();
        button.setID(id);
        addChild(button);
    }
}
