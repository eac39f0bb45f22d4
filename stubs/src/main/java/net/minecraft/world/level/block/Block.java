// Stand-in for net.minecraft.world.level.block.Block (Minecraft).
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class Block implements ItemLike {
    public Item asItem() { return null; }
}
