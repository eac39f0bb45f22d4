// Stand-in for net.minecraft.world.level.block.entity.BannerPattern (Minecraft).
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceLocation;

/** A banner pattern: its texture and the lang key of its name. */
public record BannerPattern(ResourceLocation assetId, String translationKey) {
}
