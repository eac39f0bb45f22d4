// Stand-in for com.minecolonies.api.colony.buildings.views.IBuildingView (the colony mod).
package com.minecolonies.api.colony.buildings.views;

public interface IBuildingView {
}
