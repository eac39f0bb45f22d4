// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.CourierAssignmentModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

public class CourierAssignmentModuleView extends WorkerBuildingModuleView {
}
