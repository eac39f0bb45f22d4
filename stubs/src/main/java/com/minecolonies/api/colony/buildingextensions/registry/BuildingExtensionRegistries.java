// Stand-in for com.minecolonies.api.colony.buildingextensions.registry.BuildingExtensionRegistries (the colony mod).
package com.minecolonies.api.colony.buildingextensions.registry;

public class BuildingExtensionRegistries {

    public static class BuildingExtensionEntry {
    }
}
