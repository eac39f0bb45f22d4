// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.MinimumStockModuleView (the colony mod): the
// items a hut keeps a minimum of, each with its minimum in stacks.
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import com.minecolonies.api.colony.buildings.modules.IMinimumStockModuleView;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.util.Tuple;
import java.util.ArrayList;
import java.util.List;

public class MinimumStockModuleView extends AbstractBuildingModuleView implements IMinimumStockModuleView {
    public final List<Tuple<ItemStorage, Integer>> stock = new ArrayList<>();
    public boolean reachedLimit;

    @Override public List<Tuple<ItemStorage, Integer>> getStock() { return stock; }
    @Override public boolean hasReachedLimit() { return reachedLimit; }
}
