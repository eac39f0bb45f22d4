// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.RestaurantMenuModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import com.minecolonies.api.crafting.ItemStorage;

import java.util.ArrayList;
import java.util.List;

public class RestaurantMenuModuleView extends AbstractBuildingModuleView {
    public final List<ItemStorage> menu = new ArrayList<>();
    public int menuLimit;

    public List<ItemStorage> getMenu() {
        return menu;
    }

    public boolean hasReachedLimit() {
        return menu.size() >= menuLimit;
    }
}
