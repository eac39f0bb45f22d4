// Stand-in for com.minecolonies.api.crafting.registry.CraftingType (the colony mod): a kind of recipe a crafter can learn.
package com.minecolonies.api.crafting.registry;

import net.minecraft.resources.ResourceLocation;

public class CraftingType {
    public final ResourceLocation id;

    public CraftingType(ResourceLocation id) {
        this.id = id;
    }
}
