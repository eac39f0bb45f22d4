// Stand-in for com.minecolonies.core.colony.buildings.workerbuildings.BuildingPlantation (the colony mod).
package com.minecolonies.core.colony.buildings.workerbuildings;

import com.minecolonies.core.colony.buildings.moduleviews.FieldsModuleView;

/**
 * Keeps only the fields module view, whose plant counts the caller sets directly.
 */
public class BuildingPlantation {

    public static class PlantationFieldsModuleView extends FieldsModuleView {
        public int currentPlants;
        public int maxConcurrentPlants;

        public int getCurrentPlants() {
            return currentPlants;
        }

        public int getMaxConcurrentPlants() {
            return maxConcurrentPlants;
        }
    }
}
