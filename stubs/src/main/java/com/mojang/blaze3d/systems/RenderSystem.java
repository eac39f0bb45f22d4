// Stand-in for com.mojang.blaze3d.systems.RenderSystem (blaze3d): the model-view stack; applyModelViewMatrix() makes its top the matrix later draws use.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    /** The model-view matrix draws are made with (MultiBufferSource.BufferSource.endBatch). */
    public static final Matrix4f modelViewMatrix = new Matrix4f();

    public static Matrix4fStack getModelViewStack() { return MODEL_VIEW_STACK; }
    public static void applyModelViewMatrix() { modelViewMatrix.set(MODEL_VIEW_STACK); }
    public static void enableBlend() { }
    public static void disableBlend() { }
}
