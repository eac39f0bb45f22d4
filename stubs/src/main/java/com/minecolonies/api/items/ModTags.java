// Stand-in for com.minecolonies.api.items.ModTags (the colony mod).
package com.minecolonies.api.items;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class ModTags {
    public static final TagKey<Item> poisonous_food = new TagKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", "poisonous_food"));

    private ModTags() {
    }
}
