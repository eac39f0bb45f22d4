// Stand-in for net.minecraft.core.DefaultedRegistry (Minecraft): ids to values, in registration
// order; an unknown id gives the default value, an unknown value the default id.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> implements Iterable<T> {
    public final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final ResourceLocation defaultKey;

    public DefaultedRegistry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    public T get(ResourceLocation key) {
        return entries.containsKey(key) ? entries.get(key) : entries.get(defaultKey);
    }

    public boolean containsKey(ResourceLocation key) {
        return entries.containsKey(key);
    }

    public ResourceLocation getKey(T value) {
        return entries.entrySet().stream().filter(entry -> entry.getValue() == value)
                .map(Map.Entry::getKey).findFirst().orElse(defaultKey);
    }

    @Override
    public Iterator<T> iterator() {
        return entries.values().iterator();
    }
}
