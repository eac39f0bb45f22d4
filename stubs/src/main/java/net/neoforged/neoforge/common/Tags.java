// Stand-in for net.neoforged.neoforge.common.Tags (NeoForge).
package net.neoforged.neoforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class Tags {

    public static class Items {
        public static final TagKey<Item> SEEDS = new TagKey<>(ResourceLocation.fromNamespaceAndPath("c", "seeds"));
    }
}
