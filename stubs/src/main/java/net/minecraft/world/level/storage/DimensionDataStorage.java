// Stand-in for net.minecraft.world.level.storage.DimensionDataStorage (Minecraft): the world's saved
// data. What save() writes goes to the map given at construction, the stand-in's disk, so a
// restarted server built on the same map reads it back through each data's own load.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> disk;

    public DimensionDataStorage(Map<String, CompoundTag> disk) {
        this.disk = disk;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            final CompoundTag saved = disk.get(key);
            return saved == null ? factory.constructor().get() : factory.deserializer().apply(saved, REGISTRIES);
        });
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                disk.put(name, data.save(new CompoundTag(), REGISTRIES));
                data.setDirty(false);
            }
        });
    }
}
