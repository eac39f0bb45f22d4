// Stand-in for com.minecolonies.api.colony.buildingextensions.plantation.IPlantationModule (the colony mod).
package com.minecolonies.api.colony.buildingextensions.plantation;

public interface IPlantationModule {
}
