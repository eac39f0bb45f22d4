// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.ItemListModuleView (the colony mod): a hut's
// list of chosen items, out of the items the list offers for the building.
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import com.minecolonies.api.colony.buildings.modules.IItemListModuleView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.crafting.ItemStorage;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

public class ItemListModuleView extends AbstractBuildingModuleView implements IItemListModuleView {
    public final String id;
    public final Function<IBuildingView, Set<ItemStorage>> allItems;
    public boolean inverted;
    public final Set<ItemStorage> items = new HashSet<>();

    public ItemListModuleView(String id, Function<IBuildingView, Set<ItemStorage>> allItems) {
        this.id = id;
        this.allItems = allItems;
    }

    @Override public String getId() { return id; }
    @Override public Function<IBuildingView, Set<ItemStorage>> getAllItems() { return allItems; }
    @Override public boolean isAllowedItem(ItemStorage item) { return items.contains(item); }
    @Override public boolean isInverted() { return inverted; }
    /**
     * Changes only the local set here, while the colony mod's view also sends the change to the
     * server.
     */
    @Override public void addItem(ItemStorage item) { items.add(item); }
    @Override public void removeItem(ItemStorage item) { items.remove(item); }
    @Override public void clearItems() { items.clear(); }
}
