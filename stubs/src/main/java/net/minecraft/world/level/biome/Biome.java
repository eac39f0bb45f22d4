// Stand-in for net.minecraft.world.level.biome.Biome (Minecraft).
package net.minecraft.world.level.biome;

public class Biome {
}
