// Stand-in for net.minecraft.world.item.SpawnEggItem (Minecraft): the spawn egg of an entity type.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new HashMap<>();

    public SpawnEggItem(EntityType<?> type, Item.Properties properties) {
        super(properties);
        BY_ID.put(type, this);
    }

    /** The egg of the type, null when it has none. */
    public static SpawnEggItem byId(EntityType<?> type) {
        return BY_ID.get(type);
    }
}
