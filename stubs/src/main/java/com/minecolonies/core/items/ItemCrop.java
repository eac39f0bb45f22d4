// Stand-in for com.minecolonies.core.items.ItemCrop (the colony mod).
package com.minecolonies.core.items;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;

public class ItemCrop extends Item {
    /** The biomes it grows in; null for any. */
    public TagKey<Biome> preferredBiome;

    public ItemCrop(Item.Properties properties) { super(properties); }

    public boolean canBePlantedIn(Holder<Biome> biome) {
        return preferredBiome == null || biome.is(preferredBiome);
    }
}
