// Stand-in for net.minecraft.world.level.block.entity.BannerPatternLayers (Minecraft).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.Holder;
import net.minecraft.world.item.DyeColor;

public class BannerPatternLayers {

    public static class Builder {
    }

    public record Layer(Holder<BannerPattern> pattern, DyeColor color) {
    }
}
