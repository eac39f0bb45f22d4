// Stand-in for com.minecolonies.core.client.gui.WindowHutAllInventory (the colony mod).
package com.minecolonies.core.client.gui;

import com.ldtteam.blockui.views.BOWindow;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

public class WindowHutAllInventory extends AbstractWindowSkeleton {
    private final IBuildingView building;

    /**
     * The stub drops the parent window and lists no items, unlike the colony mod's window, which
     * lists the hut's stored items.
     */
    public WindowHutAllInventory(IBuildingView building, BOWindow parent) {
        this.building = building;
    }
}
