// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.PupilBuildingModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

public class PupilBuildingModuleView extends WorkerBuildingModuleView {
}
