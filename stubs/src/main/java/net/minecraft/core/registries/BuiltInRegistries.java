// Stand-in for net.minecraft.core.registries.BuiltInRegistries (Minecraft): the game's registries,
// filled by the classes that declare their values (Items).
package net.minecraft.core.registries;

import java.lang.invoke.MethodHandles;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>(ResourceLocation.withDefaultNamespace("air"));
    public static final DefaultedRegistry<Block> BLOCK = new DefaultedRegistry<>(ResourceLocation.withDefaultNamespace("air"));
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = new DefaultedRegistry<>(ResourceLocation.withDefaultNamespace("pig"));

    static {
        // The game's bootstrap registers every item before the first lookup.
        try {
            MethodHandles.lookup().ensureInitialized(Items.class);
            MethodHandles.lookup().ensureInitialized(net.minecraft.world.level.block.Blocks.class);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
