// Stand-in for net.minecraft.client.renderer.RenderType (Minecraft): how a batch of vertices is drawn (texture, translucency).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture, boolean translucent) {
    public static RenderType beaconBeam(ResourceLocation texture, boolean translucent) { return new RenderType("beacon_beam", texture, translucent); }
}
