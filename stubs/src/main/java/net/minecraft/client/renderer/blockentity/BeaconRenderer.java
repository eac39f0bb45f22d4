// Stand-in for net.minecraft.client.renderer.blockentity.BeaconRenderer (Minecraft): a beam is an upright square column centred on the block (+0.5, +0.5) from yOffset up height blocks, opaque in its colour, with a translucent glow column around it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class BeaconRenderer {
    public static final ResourceLocation BEAM_LOCATION = ResourceLocation.withDefaultNamespace("textures/entity/beacon_beam.png");

    public static void renderBeaconBeam(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture, float partialTick,
                                        float textureScale, long gameTime, int yOffset, int height, int colour,
                                        float beamRadius, float glowRadius) {
        pose.pushPose();
        pose.translate(0.5, 0, 0.5);
        column(pose, buffers.getBuffer(RenderType.beaconBeam(texture, false)), yOffset, yOffset + height, colour | 0xFF000000, beamRadius);
        column(pose, buffers.getBuffer(RenderType.beaconBeam(texture, true)), yOffset, yOffset + height, colour & 0xFFFFFF | 0x20000000, glowRadius);
        pose.popPose();
    }

    /** Each corner of the square at the foot and at the top. */
    private static void column(PoseStack pose, VertexConsumer out, int bottom, int top, int colour, float radius) {
        for (float[] corner : new float[][] {{-radius, -radius}, {radius, -radius}, {radius, radius}, {-radius, radius}}) {
            out.addVertex(pose, corner[0], bottom, corner[1], colour).addVertex(pose, corner[0], top, corner[1], colour);
        }
    }
}
