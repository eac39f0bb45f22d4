// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.WorkOrderListModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;

public class WorkOrderListModuleView extends AbstractBuildingModuleView {
}
