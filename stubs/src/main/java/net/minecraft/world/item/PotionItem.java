// Stand-in for net.minecraft.world.item.PotionItem (Minecraft).
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Item.Properties properties) { super(properties); }
}
