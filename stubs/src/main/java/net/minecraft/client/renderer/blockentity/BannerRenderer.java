// Stand-in for net.minecraft.client.renderer.blockentity.BannerRenderer (Minecraft).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.Material;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public class BannerRenderer {
    /** One banner drawn: its base colour and its layers. */
    public record Rendered(DyeColor base, BannerPatternLayers layers) {
    }

    /** The banners drawn, in order. */
    public static final List<Rendered> RENDERED = new ArrayList<>();

    public static void renderPatterns(PoseStack pose, MultiBufferSource buffer, int light, int overlay, ModelPart flag,
            Material material, boolean banner, DyeColor base, BannerPatternLayers layers) {
        // Draws nothing and only records the base colour and layers; the game renders the flag
        // with each pattern layer.
        RENDERED.add(new Rendered(base, layers));
    }
}
