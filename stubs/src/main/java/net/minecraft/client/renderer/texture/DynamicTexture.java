// Stand-in for net.minecraft.client.renderer.texture.DynamicTexture (Minecraft).
package net.minecraft.client.renderer.texture;

public class DynamicTexture {
}
