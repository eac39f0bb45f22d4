// Stand-in for com.minecolonies.core.items.ItemResourceScroll (the colony mod).
package com.minecolonies.core.items;

import net.minecraft.world.item.Item;

public class ItemResourceScroll extends Item {
    public ItemResourceScroll(Item.Properties properties) { super(properties); }
}
