// Stand-in for com.minecolonies.core.client.gui.WindowResourceList (the colony mod): the resource scroll's window.
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import java.util.Map;

public class WindowResourceList extends AbstractWindowSkeleton {
    private final IBuildingView builder;
    private final Map<String, Integer> warehouseSnapshot;

    public WindowResourceList(IBuildingView builder, Map<String, Integer> warehouseSnapshot) {
        // The stub shows no resources, unlike the colony mod's window, which lists what the
        // builder needs.
        this.builder = builder;
        this.warehouseSnapshot = warehouseSnapshot;
    }
}
