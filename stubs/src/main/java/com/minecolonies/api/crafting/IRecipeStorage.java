// Stand-in for com.minecolonies.api.crafting.IRecipeStorage (the colony mod).
package com.minecolonies.api.crafting;

public interface IRecipeStorage {
}
