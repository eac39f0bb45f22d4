// Stand-in for com.minecolonies.core.items.ItemCrop (the colony mod).
package com.minecolonies.core.items;

import net.minecraft.world.item.Item;

public class ItemCrop extends Item {
    public ItemCrop(Item.Properties properties) { super(properties); }
}
