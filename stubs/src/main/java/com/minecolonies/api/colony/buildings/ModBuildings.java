// Stand-in for com.minecolonies.api.colony.buildings.ModBuildings (the colony mod).
package com.minecolonies.api.colony.buildings;

public class ModBuildings {
}
