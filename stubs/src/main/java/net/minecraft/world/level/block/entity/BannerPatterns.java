// Stand-in for net.minecraft.world.level.block.entity.BannerPatterns (Minecraft).
package net.minecraft.world.level.block.entity;

public class BannerPatterns {
}
