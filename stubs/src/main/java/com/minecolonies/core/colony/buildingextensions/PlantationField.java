// Stand-in for com.minecolonies.core.colony.buildingextensions.PlantationField (the colony mod).
package com.minecolonies.core.colony.buildingextensions;

public class PlantationField {
}
