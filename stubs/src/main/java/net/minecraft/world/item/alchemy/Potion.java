// Stand-in for net.minecraft.world.item.alchemy.Potion (Minecraft).
package net.minecraft.world.item.alchemy;

public class Potion {
}
