// Stand-in for com.minecolonies.api.colony.buildings.registry.BuildingEntry (the colony mod).
package com.minecolonies.api.colony.buildings.registry;

import com.minecolonies.api.colony.buildings.modules.IBuildingModule;

import java.util.function.Supplier;

public class BuildingEntry {
    /** Makes one module of a building; its key names it. */
    public static class ModuleProducer<T extends IBuildingModule, V> {
        public final String key;
        private final Supplier<T> module;

        public ModuleProducer(String key, Supplier<T> module) {
            this.key = key;
            this.module = module;
        }

        public T create() {
            return module.get();
        }
    }
}
