// Stand-in for net.minecraft.world.entity.EntityType (Minecraft): a kind of entity, named by its registry id.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EntityType<T> {
    public static final EntityType<Entity> ITEM_FRAME = register("item_frame");
    public static final EntityType<Entity> GLOW_ITEM_FRAME = register("glow_item_frame");
    public static final EntityType<Entity> MINECART = register("minecart");
    public static final EntityType<Entity> ARMOR_STAND = register("armor_stand");
    public static final EntityType<Entity> PAINTING = register("painting");

    private static EntityType<Entity> register(String id) {
        EntityType<Entity> type = new EntityType<>();
        BuiltInRegistries.ENTITY_TYPE.entries.put(ResourceLocation.withDefaultNamespace(id), type);
        return type;
    }

    public static ResourceLocation getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    /** "entity.<namespace>.<path>" of its registry id. */
    public Component getDescription() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        // The path is kept as it is here, whereas the game's description ids turn any slash in it
        // into a dot.
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }
}
