// Stand-in for com.minecolonies.api.colony.buildings.ICommonBuilding (the colony mod).
package com.minecolonies.api.colony.buildings;

public interface ICommonBuilding {
    int getBuildingLevel();
}
