// Stand-in for net.minecraft.client.resources.MobEffectTextureManager (Minecraft): the icon sprite of an
// effect, mob_effect/<effect id>.
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public class MobEffectTextureManager {
    public TextureAtlasSprite get(Holder<MobEffect> effect) {
        // Throws for a holder without a key; the game returns the missing-texture sprite instead.
        ResourceLocation id = effect.unwrapKey().orElseThrow().location();
        return new TextureAtlasSprite(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "mob_effect/" + id.getPath()));
    }
}
