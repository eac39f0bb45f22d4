// Stand-in for com.minecolonies.api.colony.buildingextensions.modules.IBuildingExtensionModule (the colony mod).
package com.minecolonies.api.colony.buildingextensions.modules;

public interface IBuildingExtensionModule {
}
