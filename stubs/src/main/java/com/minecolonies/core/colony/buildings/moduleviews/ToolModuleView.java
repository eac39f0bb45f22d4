// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.ToolModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;

public class ToolModuleView implements IBuildingModuleView {
}
