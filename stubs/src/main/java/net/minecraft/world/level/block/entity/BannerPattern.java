// Stand-in for net.minecraft.world.level.block.entity.BannerPattern (Minecraft).
package net.minecraft.world.level.block.entity;

public class BannerPattern {
}
