// Stand-in for net.minecraft.client.renderer.MultiBufferSource (Minecraft): vertex buffers by render type; BufferSource keeps them until endBatch() draws them into `drawn`.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        /** One vertex: its position after the pose (and, once drawn, the model-view matrix) and ARGB colour. */
        public record Vertex(RenderType type, float x, float y, float z, int argb) { }

        private final List<Vertex> pending = new ArrayList<>();
        /** What endBatch() drew, in order. */
        public final List<Vertex> drawn = new ArrayList<>();

        @Override public VertexConsumer getBuffer(RenderType type) {
            return new VertexConsumer() {
                @Override public VertexConsumer addVertex(PoseStack pose, float x, float y, float z, int argb) {
                    float[] p = pose.pose;
                    pending.add(new Vertex(type, p[0] + p[2] * x, p[1] + p[3] * y, p[4] + p[5] * z, argb));
                    return this;
                }
            };
        }

        /** Draws what is pending with the current model-view matrix. */
        public void endBatch() {
            for (Vertex v : pending) {
                Vector3f at = RenderSystem.modelViewMatrix.transformPosition(new Vector3f(v.x(), v.y(), v.z()));
                drawn.add(new Vertex(v.type(), at.x, at.y, at.z, v.argb()));
            }
            pending.clear();
        }
    }
}
