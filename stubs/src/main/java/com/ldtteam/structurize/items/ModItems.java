// Stand-in for com.ldtteam.structurize.items.ModItems (Structurize): the mod's items.
package com.ldtteam.structurize.items;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;

public class ModItems {
    private static final Item BUILD_TOOL = new Item(new Item.Properties());
    public static final Supplier<Item> buildTool = () -> BUILD_TOOL;
}
