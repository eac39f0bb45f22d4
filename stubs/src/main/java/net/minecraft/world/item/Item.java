// Stand-in for net.minecraft.world.item.Item (Minecraft): an item type with its food and its tags.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    /** The item tags this item is in (data packs fill them in the game). */
    public final Set<TagKey<Item>> tags = new HashSet<>();
    private final FoodProperties food;
    public final int maxStackSize;

    public Item(Properties properties) {
        this.food = properties.food;
        this.maxStackSize = properties.maxStackSize;
    }

    /** Every item is enabled by the game's default feature flags. */
    public boolean isEnabled(FeatureFlagSet flags) {
        return true;
    }

    /** "item.<namespace>.<path>" of the item's id. */
    public String getDescriptionId() {
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public net.minecraft.network.chat.Component getDescription() {
        return net.minecraft.network.chat.Component.translatable(getDescriptionId());
    }

    /** The item's entry in the item registry. */
    public net.minecraft.core.Holder.Reference<Item> builtInRegistryHolder() {
        return new net.minecraft.core.Holder.Reference<>(net.minecraft.resources.ResourceKey.create(
                net.minecraft.core.registries.Registries.ITEM, net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(this)), this);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public static class Properties {
        private FoodProperties food;
        private int maxStackSize = 64;


        public Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }
    }

    FoodProperties food() {
        return food;
    }
}
