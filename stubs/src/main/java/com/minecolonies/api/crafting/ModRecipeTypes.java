// Stand-in for com.minecolonies.api.crafting.ModRecipeTypes (the colony mod).
package com.minecolonies.api.crafting;

import net.minecraft.resources.ResourceLocation;

public class ModRecipeTypes {
    /** The recipe type of recipes with several products. */
    public static final ResourceLocation MULTI_OUTPUT_ID = ResourceLocation.fromNamespaceAndPath("minecolonies", "multi_output");
}
