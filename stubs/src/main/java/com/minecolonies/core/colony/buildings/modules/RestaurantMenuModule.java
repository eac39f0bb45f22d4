// Stand-in for com.minecolonies.core.colony.buildings.modules.RestaurantMenuModule (the colony mod): the dishes a restaurant serves.
package com.minecolonies.core.colony.buildings.modules;

import com.minecolonies.api.colony.buildings.modules.IBuildingModule;
import com.minecolonies.api.crafting.ItemStorage;

import java.util.HashSet;
import java.util.Set;

public class RestaurantMenuModule implements IBuildingModule {
    private final Set<ItemStorage> menu = new HashSet<>();

    public Set<ItemStorage> getMenu() {
        return menu;
    }
}
