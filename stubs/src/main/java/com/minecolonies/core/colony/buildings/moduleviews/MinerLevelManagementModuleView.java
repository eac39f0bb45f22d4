// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.MinerLevelManagementModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;

public class MinerLevelManagementModuleView implements IBuildingModuleView {
}
