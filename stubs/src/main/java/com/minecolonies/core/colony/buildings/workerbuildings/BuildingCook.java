// Stand-in for com.minecolonies.core.colony.buildings.workerbuildings.BuildingCook (the colony mod): the
// restaurant, with its menu module.
package com.minecolonies.core.colony.buildings.workerbuildings;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.core.colony.buildings.AbstractBuilding;
import com.minecolonies.core.colony.buildings.modules.BuildingModules;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;

import java.util.ArrayList;
import java.util.List;

public class BuildingCook extends AbstractBuilding {
    public BuildingCook(IColony colony) {
        super(colony);
        registerModule(BuildingModules.RESTAURANT_MENU);
    }

    public static class View extends AbstractBuildingView {
        /** Citizen ids of the restaurant's customers. */
        public final List<Integer> customers = new ArrayList<>();

        public List<Integer> getCustomers() {
            return customers;
        }
    }
}
