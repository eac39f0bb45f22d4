// Stand-in for com.minecolonies.core.items.ItemBannerRallyGuards (the colony mod).
package com.minecolonies.core.items;

import net.minecraft.world.item.Item;

public class ItemBannerRallyGuards extends Item {
    public ItemBannerRallyGuards(Item.Properties properties) { super(properties); }
}
