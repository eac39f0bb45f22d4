// Stand-in for net.minecraft.tags.TagKey (Minecraft): a named tag.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
}
