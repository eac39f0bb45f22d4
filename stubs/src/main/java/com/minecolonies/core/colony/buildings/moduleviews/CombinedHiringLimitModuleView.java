// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.CombinedHiringLimitModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

public class CombinedHiringLimitModuleView extends WorkerBuildingModuleView {
}
