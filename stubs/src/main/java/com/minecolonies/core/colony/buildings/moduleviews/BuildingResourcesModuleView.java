// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.BuildingResourcesModuleView (the colony mod):
// a builder's needed resources and the work order it follows; a run or a test fills the fields.
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource;

import java.util.LinkedHashMap;
import java.util.Map;

public class BuildingResourcesModuleView extends AbstractBuildingModuleView {
    /** The resources by key. */
    public final Map<String, BuildingBuilderResource> resources = new LinkedHashMap<>();
    /** The work order followed, negative when none. */
    public int workOrderId = -1;
    /** Construction progress, 0-100. */
    public int progress;
    public int currentStage;
    public int totalStages;

    public Map<String, BuildingBuilderResource> getResources() {
        return resources;
    }

    public int getWorkOrderId() {
        return workOrderId;
    }

    public int getProgress() {
        return progress;
    }

    public int getCurrentStage() {
        return currentStage;
    }

    public int getTotalStages() {
        return totalStages;
    }
}
