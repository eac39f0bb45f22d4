// Stand-in for net.minecraft.client.renderer.texture.TextureAtlasSprite (Minecraft).
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
