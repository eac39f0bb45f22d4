// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.MinerGuardAssignModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;

/**
 * An empty body in this stub, while the colony mod's view reads its state from the server's data.
 */
public class MinerGuardAssignModuleView extends AbstractBuildingModuleView {
}
