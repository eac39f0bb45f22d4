// Stand-in for com.minecolonies.api.crafting.ModCraftingTypes (the colony mod): the registered crafting types.
package com.minecolonies.api.crafting;

import com.minecolonies.api.crafting.registry.CraftingType;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class ModCraftingTypes {
    public static final Supplier<CraftingType> SMALL_CRAFTING = type("smallcrafting");
    public static final Supplier<CraftingType> SMELTING = type("smelting");
    public static final Supplier<CraftingType> BREWING = type("brewing");
    public static final Supplier<CraftingType> ARCHITECTS_CUTTER = type("architectscutter");

    /**
     * Makes the type directly and unregistered; the colony mod's types come from its registry.
     */
    private static Supplier<CraftingType> type(String name) {
        CraftingType type = new CraftingType(ResourceLocation.fromNamespaceAndPath("minecolonies", name));
        return () -> type;
    }
}
