// Stand-in for com.minecolonies.api.colony.buildings.modules.IItemListModuleView (the colony mod).
package com.minecolonies.api.colony.buildings.modules;

public interface IItemListModuleView {
}
