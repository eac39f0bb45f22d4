// Stand-in for com.mojang.blaze3d.vertex.PoseStack (blaze3d).
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
