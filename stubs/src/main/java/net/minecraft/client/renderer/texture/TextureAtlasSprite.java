// Stand-in for net.minecraft.client.renderer.texture.TextureAtlasSprite (Minecraft): a sprite of an atlas, by
// its id.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    public final ResourceLocation id;

    public TextureAtlasSprite(ResourceLocation id) { this.id = id; }
}
