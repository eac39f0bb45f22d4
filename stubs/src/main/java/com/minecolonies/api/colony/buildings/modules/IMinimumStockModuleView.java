// Stand-in for com.minecolonies.api.colony.buildings.modules.IMinimumStockModuleView (the colony mod).
package com.minecolonies.api.colony.buildings.modules;

public interface IMinimumStockModuleView {
}
