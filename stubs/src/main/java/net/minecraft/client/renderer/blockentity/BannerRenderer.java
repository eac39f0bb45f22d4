// Stand-in for net.minecraft.client.renderer.blockentity.BannerRenderer (Minecraft).
package net.minecraft.client.renderer.blockentity;

public class BannerRenderer {
}
