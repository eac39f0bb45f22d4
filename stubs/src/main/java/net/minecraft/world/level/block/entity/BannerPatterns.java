// Stand-in for net.minecraft.world.level.block.entity.BannerPatterns (Minecraft).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only BASE, of Minecraft's many pattern keys.
 */
public class BannerPatterns {
    public static final ResourceKey<BannerPattern> BASE = ResourceKey.create(Registries.BANNER_PATTERN, ResourceLocation.withDefaultNamespace("base"));
}
