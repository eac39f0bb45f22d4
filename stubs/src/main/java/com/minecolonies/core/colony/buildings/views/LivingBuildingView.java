// Stand-in for com.minecolonies.core.colony.buildings.views.LivingBuildingView (the colony mod).
package com.minecolonies.core.colony.buildings.views;

public class LivingBuildingView extends AbstractBuildingView {
}
