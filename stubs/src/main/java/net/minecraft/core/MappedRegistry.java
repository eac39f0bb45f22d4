// Stand-in for net.minecraft.core.MappedRegistry (Minecraft): a registry's entries by key, filled by a run
// or a test.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    public final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();

    @Override
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        Holder.Reference<T> holder = byKey.get(key);
        if (holder == null) {
            throw new IllegalStateException("Missing key in " + this + ": " + key);
        }
        return holder;
    }
}
