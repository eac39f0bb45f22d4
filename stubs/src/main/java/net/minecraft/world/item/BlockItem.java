// Stand-in for net.minecraft.world.item.BlockItem (Minecraft).
package net.minecraft.world.item;

public class BlockItem extends Item {
    public BlockItem(Item.Properties properties) { super(properties); }
}
