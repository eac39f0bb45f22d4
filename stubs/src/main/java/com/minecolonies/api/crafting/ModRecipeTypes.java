// Stand-in for com.minecolonies.api.crafting.ModRecipeTypes (the colony mod).
package com.minecolonies.api.crafting;

public class ModRecipeTypes {
}
