// Stand-in for com.minecolonies.api.colony.buildings.modules.IMinimumStockModuleView (the colony mod): the items a hut keeps a
// minimum of.
package com.minecolonies.api.colony.buildings.modules;

import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.util.Tuple;

import java.util.List;

public interface IMinimumStockModuleView extends IBuildingModuleView {
    /** Each item with its minimum in stacks. */
    List<Tuple<ItemStorage, Integer>> getStock();

    boolean hasReachedLimit();
}
