// Stand-in for net.minecraft.core.RegistryAccess (Minecraft): the registries a level reads.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The registry under the key; throws when there is none. */
    <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key);
}
