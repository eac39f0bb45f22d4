// Stand-in for com.minecolonies.core.client.gui.WindowHutNameEntry (the colony mod).
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.buildings.views.IBuildingView;

public class WindowHutNameEntry extends AbstractWindowSkeleton {
    private final IBuildingView building;

    /**
     * The stub has no name field, unlike the colony mod's window, which renames the hut.
     */
    public WindowHutNameEntry(IBuildingView building) {
        this.building = building;
    }
}
