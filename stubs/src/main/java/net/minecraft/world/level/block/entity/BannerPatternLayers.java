// Stand-in for net.minecraft.world.level.block.entity.BannerPatternLayers (Minecraft).
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.item.DyeColor;

/** A banner's pattern layers, bottom first. */
public record BannerPatternLayers(List<Layer> layers) {
    public static final BannerPatternLayers EMPTY = new BannerPatternLayers(List.of());

    public static class Builder {
        private final List<Layer> layers = new ArrayList<>();

        public Builder add(Layer layer) {
            layers.add(layer);
            return this;
        }

        public Builder add(Holder<BannerPattern> pattern, DyeColor color) {
            return add(new Layer(pattern, color));
        }

        public BannerPatternLayers build() {
            return new BannerPatternLayers(List.copyOf(layers));
        }
    }

    /**
     * Unlike Minecraft's Layer, it offers no description() for tooltip text.
     */
    public record Layer(Holder<BannerPattern> pattern, DyeColor color) {
    }
}
