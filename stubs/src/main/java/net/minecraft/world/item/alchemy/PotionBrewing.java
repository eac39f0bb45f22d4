// Stand-in for net.minecraft.world.item.alchemy.PotionBrewing (Minecraft).
package net.minecraft.world.item.alchemy;

public class PotionBrewing {
}
