// Stand-in for com.minecolonies.api.crafting.RecipeStorage (the colony mod).
package com.minecolonies.api.crafting;

public class RecipeStorage {
}
