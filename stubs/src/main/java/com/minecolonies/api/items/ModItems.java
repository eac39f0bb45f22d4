// Stand-in for com.minecolonies.api.items.ModItems (the colony mod).
package com.minecolonies.api.items;

import net.minecraft.world.item.Item;

/** The colony mod's items, set as the mod registers them. */
public class ModItems {
    public static Item permTool;
}
