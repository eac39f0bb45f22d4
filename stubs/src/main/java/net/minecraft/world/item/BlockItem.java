// Stand-in for net.minecraft.world.item.BlockItem (Minecraft).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private Block block;

    /** The item of a block; the block's item becomes this. */
    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        block.item = this;
    }

    public Block getBlock() { return block; }
}
