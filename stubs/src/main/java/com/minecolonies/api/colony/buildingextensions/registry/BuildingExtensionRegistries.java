// Stand-in for com.minecolonies.api.colony.buildingextensions.registry.BuildingExtensionRegistries (the colony mod): the kinds of
// building extensions.
package com.minecolonies.api.colony.buildingextensions.registry;

import com.minecolonies.api.colony.buildingextensions.IBuildingExtension;
import com.minecolonies.api.colony.buildingextensions.modules.IBuildingExtensionModule;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public class BuildingExtensionRegistries {
    private static final BuildingExtensionEntry FARM_FIELD = new BuildingExtensionEntry();
    public static final Supplier<BuildingExtensionEntry> farmField = () -> FARM_FIELD;

    public static class BuildingExtensionEntry {
        /** Each makes one module of an extension of this kind. */
        public final List<Function<IBuildingExtension, IBuildingExtensionModule>> extensionModuleProducers = new ArrayList<>();

        public List<Function<IBuildingExtension, IBuildingExtensionModule>> getExtensionModuleProducers() {
            return extensionModuleProducers;
        }
    }
}
