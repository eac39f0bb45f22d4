// Stand-in for net.minecraft.world.item.alchemy.PotionContents (Minecraft).
package net.minecraft.world.item.alchemy;

public class PotionContents {
}
