// Stand-in for com.minecolonies.core.client.gui.modules.building.RestaurantMenuModuleWindow (the colony mod): the menu window; a dish's ingredients
// come from RECIPES, the client's known recipes, which a run or a test fills.
package com.minecolonies.core.client.gui.modules.building;

import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.core.client.gui.AbstractModuleWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestaurantMenuModuleWindow extends AbstractModuleWindow<IBuildingModuleView> {
    /** Each dish's ingredients, one recipe's worth. */
    public static final Map<ItemStorage, List<ItemStorage>> RECIPES = new HashMap<>();

    public RestaurantMenuModuleWindow(IBuildingModuleView moduleView) {
        super(moduleView);
    }

    /** The ingredients of one batch of the dish; none when no recipe is known. */
    public static List<ItemStorage> getRecipeFromStack(ItemStorage dish, boolean ignoreTools, int depth) {
        return RECIPES.getOrDefault(dish, List.of());
    }
}
