// Stand-in for com.minecolonies.core.client.gui.WindowResearchTree (the colony mod): a university's tree of one
// research branch.
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import net.minecraft.resources.ResourceLocation;

public class WindowResearchTree extends AbstractWindowSkeleton {
    private final IBuildingView building;
    private final ResourceLocation branch;

    public WindowResearchTree(ResourceLocation branch, IBuildingView building) {
        this.branch = branch;
        this.building = building;
    }
}
