// Stand-in for com.minecolonies.core.colony.buildings.modules.BuildingModules (the colony mod): the module producers.
package com.minecolonies.core.colony.buildings.modules;

import com.minecolonies.api.colony.buildings.registry.BuildingEntry;
import com.minecolonies.core.colony.buildings.moduleviews.RestaurantMenuModuleView;
import com.minecolonies.api.colony.buildings.modules.IBuildingModule;
import com.minecolonies.core.colony.buildings.moduleviews.ToolModuleView;

public final class BuildingModules {
    public static final BuildingEntry.ModuleProducer<IBuildingModule, ToolModuleView> GUARD_TOOL =
            new BuildingEntry.ModuleProducer<>("guard_tool", () -> new IBuildingModule() { });
    public static final BuildingEntry.ModuleProducer<RestaurantMenuModule, RestaurantMenuModuleView> RESTAURANT_MENU =
            new BuildingEntry.ModuleProducer<>("restaurant_menu", RestaurantMenuModule::new);

    private BuildingModules() {
    }
}
