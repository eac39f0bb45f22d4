// Stand-in for com.minecolonies.api.colony.buildingextensions.IBuildingExtension (the colony mod).
package com.minecolonies.api.colony.buildingextensions;

public interface IBuildingExtension {
}
