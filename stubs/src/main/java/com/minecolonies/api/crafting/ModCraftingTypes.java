// Stand-in for com.minecolonies.api.crafting.ModCraftingTypes (the colony mod).
package com.minecolonies.api.crafting;

public class ModCraftingTypes {
}
