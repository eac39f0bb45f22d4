// Stand-in for com.mojang.blaze3d.systems.RenderSystem (blaze3d).
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
