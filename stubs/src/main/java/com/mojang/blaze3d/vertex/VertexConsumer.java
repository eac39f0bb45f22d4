// Stand-in for com.mojang.blaze3d.vertex.VertexConsumer (blaze3d): takes vertices, each placed by a pose, with its ARGB colour.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(PoseStack pose, float x, float y, float z, int argb);
}
