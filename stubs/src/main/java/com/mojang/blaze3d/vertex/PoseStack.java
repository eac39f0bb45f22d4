// Stand-in for com.mojang.blaze3d.vertex.PoseStack (blaze3d): keeps a translation and scale per axis (applied x' = tx + s * x) that GuiGraphics and the world's vertex buffers apply to what they keep.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    /** {translateX, translateY, scaleX, scaleY, translateZ, scaleZ} of the current pose. */
    public float[] pose = {0, 0, 1, 1, 0, 1};

    public void pushPose() { stack.push(pose.clone()); }
    public void popPose() { pose = stack.pop(); }
    public void translate(float x, float y, float z) { pose[0] += pose[2] * x; pose[1] += pose[3] * y; pose[4] += pose[5] * z; }
    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void scale(float x, float y, float z) { pose[2] *= x; pose[3] *= y; pose[5] *= z; }
}
