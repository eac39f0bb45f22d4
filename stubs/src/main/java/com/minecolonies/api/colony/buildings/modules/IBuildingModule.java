// Stand-in for com.minecolonies.api.colony.buildings.modules.IBuildingModule (the colony mod).
package com.minecolonies.api.colony.buildings.modules;

public interface IBuildingModule {
}
