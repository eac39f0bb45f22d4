// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.RestaurantMenuModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

public class RestaurantMenuModuleView {
}
