// Stand-in for net.minecraft.world.item.EnchantedBookItem (Minecraft).
package net.minecraft.world.item;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Item.Properties properties) { super(properties); }
}
