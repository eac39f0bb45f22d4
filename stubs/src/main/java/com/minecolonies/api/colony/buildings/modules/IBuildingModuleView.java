// Stand-in for com.minecolonies.api.colony.buildings.modules.IBuildingModuleView (the colony mod).
package com.minecolonies.api.colony.buildings.modules;

public interface IBuildingModuleView {
}
