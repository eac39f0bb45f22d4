// Stand-in for net.minecraft.core.Registry (Minecraft).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Registry<T> {
    /** The entry under the key; throws when there is none. */
    Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key);
}
