// Stand-in for com.minecolonies.api.colony.buildings.modules.IItemListModuleView (the colony mod): a hut's list of chosen items.
package com.minecolonies.api.colony.buildings.modules;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.crafting.ItemStorage;

import java.util.Set;
import java.util.function.Function;

public interface IItemListModuleView extends IBuildingModuleView {
    String getId();

    /** The items the list can hold, for a building. */
    Function<IBuildingView, Set<ItemStorage>> getAllItems();

    boolean isAllowedItem(ItemStorage item);

    boolean isInverted();

    void addItem(ItemStorage item);

    void removeItem(ItemStorage item);

    void clearItems();
}
