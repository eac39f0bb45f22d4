// Stand-in for com.minecolonies.api.crafting.registry.CraftingType (the colony mod).
package com.minecolonies.api.crafting.registry;

public class CraftingType {
}
