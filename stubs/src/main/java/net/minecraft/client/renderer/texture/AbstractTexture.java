// Stand-in for net.minecraft.client.renderer.texture.AbstractTexture (Minecraft): a texture the texture manager holds.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
