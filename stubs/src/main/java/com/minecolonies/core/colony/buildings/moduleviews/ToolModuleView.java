// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.ToolModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;

import net.minecraft.world.item.Item;

public class ToolModuleView extends AbstractBuildingModuleView {
    public Item tool;

    public Item getTool() {
        return tool;
    }
}
