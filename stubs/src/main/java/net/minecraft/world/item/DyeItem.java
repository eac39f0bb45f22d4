// Stand-in for net.minecraft.world.item.DyeItem (Minecraft).
package net.minecraft.world.item;

public class DyeItem extends Item {
    public DyeItem(Item.Properties properties) { super(properties); }
}
