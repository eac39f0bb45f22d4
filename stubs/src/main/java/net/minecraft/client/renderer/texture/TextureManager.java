// Stand-in for net.minecraft.client.renderer.texture.TextureManager (Minecraft): the textures registered by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void register(ResourceLocation id, AbstractTexture texture) { textures.put(id, texture); }

    /**
     * Only removes the entry; the game also closes the texture it held.
     */
    public void release(ResourceLocation id) { textures.remove(id); }
}
