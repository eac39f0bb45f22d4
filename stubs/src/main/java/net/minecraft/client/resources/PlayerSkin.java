// Stand-in for net.minecraft.client.resources.PlayerSkin (Minecraft): the texture of a player's skin.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture) {
}
