// Stand-in for com.minecolonies.core.colony.buildings.views.AbstractBuildingBuilderView (the colony mod).
package com.minecolonies.core.colony.buildings.views;

public class AbstractBuildingBuilderView extends AbstractBuildingView {
}
