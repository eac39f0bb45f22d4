// Stand-in for net.minecraft.world.item.Item (Minecraft): an item type with its food and its tags.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    /** The item tags this item is in (data packs fill them in the game). */
    public final Set<TagKey<Item>> tags = new HashSet<>();
    private final FoodProperties food;

    public Item(Properties properties) {
        this.food = properties.food;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public static class Properties {
        private FoodProperties food;

        public Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }
    }

    FoodProperties food() {
        return food;
    }
}
