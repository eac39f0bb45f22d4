// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.CraftingModuleView (the colony mod): a crafter's recipes; the list calls change the lists as the server would.
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import com.minecolonies.api.crafting.IRecipeStorage;
import com.minecolonies.api.crafting.registry.CraftingType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CraftingModuleView extends AbstractBuildingModuleView {
    public String id = "crafting";
    public final List<IRecipeStorage> recipes = new ArrayList<>();
    public final List<IRecipeStorage> disabledRecipes = new ArrayList<>();
    public int maxRecipes;
    public boolean recipeAlterationAllowed = true;
    /** The crafting types this crafter can learn. */
    public final Set<CraftingType> learnable = new HashSet<>();
    /** How many times the crafting window was asked for (the server opens it). */
    public int craftingGuiRequests;

    public String getId() {
        return id;
    }

    public List<IRecipeStorage> getRecipes() {
        return recipes;
    }

    public int getMaxRecipes() {
        return maxRecipes;
    }

    public int getActiveRecipes() {
        return recipes.size() - disabledRecipes.size();
    }

    public boolean isRecipeAlterationAllowed() {
        return recipeAlterationAllowed;
    }

    public boolean isDisabled(IRecipeStorage recipe) {
        return disabledRecipes.contains(recipe);
    }

    /** Whether a recipe of this type can be taught now: the type is learnable and the list has room. */
    public boolean canLearn(CraftingType type) {
        return learnable.contains(type) && recipes.size() < maxRecipes;
    }

    public void openCraftingGUI() {
        craftingGuiRequests++;
    }

    public void removeRecipe(int index) {
        disabledRecipes.remove(recipes.remove(index));
    }

    public void toggle(int index) {
        IRecipeStorage recipe = recipes.get(index);
        if (!disabledRecipes.remove(recipe)) disabledRecipes.add(recipe);
    }

    /** Moves a recipe one row, or with full to the top or bottom. */
    public void switchOrder(int from, int to, boolean full) {
        if (to < 0 || to >= recipes.size()) return;
        if (full) {
            recipes.add(to < from ? 0 : recipes.size() - 1, recipes.remove(from));
        } else {
            recipes.set(to, recipes.set(from, recipes.get(to)));
        }
    }
}
