// Stand-in for com.minecolonies.api.items.ModTags (the colony mod).
package com.minecolonies.api.items;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;

public final class ModTags {
    public static final TagKey<Item> poisonous_food = new TagKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", "poisonous_food"));

    /** The climates a crop can ask for. */
    public static final List<TagKey<Biome>> cropBiomeTags = List.of(
            new TagKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", "cold_biomes")),
            new TagKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", "temperate_biomes")),
            new TagKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", "hot_biomes")));

    private ModTags() {
    }
}
