// Stand-in for com.minecolonies.core.client.gui.WindowPostBoxMain (the colony mod).
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.buildings.views.IBuildingView;

public class WindowPostBoxMain extends AbstractWindowSkeleton {
    private final IBuildingView postBoxView;

    public WindowPostBoxMain(IBuildingView postBoxView) {
        // The stub has no item list, unlike the colony mod's window, which orders items to the
        // post box.
        this.postBoxView = postBoxView;
    }
}
