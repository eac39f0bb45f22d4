// Stand-in for com.minecolonies.core.colony.buildings.views.AbstractBuildingView (the colony mod).
package com.minecolonies.core.colony.buildings.views;

import com.minecolonies.api.colony.buildings.views.IBuildingView;

public class AbstractBuildingView implements IBuildingView {
}
