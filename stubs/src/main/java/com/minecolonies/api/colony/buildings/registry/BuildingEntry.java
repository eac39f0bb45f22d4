// Stand-in for com.minecolonies.api.colony.buildings.registry.BuildingEntry (the colony mod).
package com.minecolonies.api.colony.buildings.registry;

import com.minecolonies.api.colony.buildings.modules.IBuildingModule;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BuildingEntry {
    private final ResourceLocation registryName;
    private final Block buildingBlock;
    private final String translationKey;

    public BuildingEntry(ResourceLocation registryName, Block buildingBlock, String translationKey) {
        this.registryName = registryName;
        this.buildingBlock = buildingBlock;
        this.translationKey = translationKey;
    }

    public ResourceLocation getRegistryName() { return registryName; }

    public Block getBuildingBlock() { return buildingBlock; }

    public String getTranslationKey() { return translationKey; }

    /** Makes one module of a building; its key names it. */
    public static class ModuleProducer<T extends IBuildingModule, V> {
        public final String key;
        /** The producer's number in this game session. */
        public int runtimeID;
        private final Supplier<T> module;

        /**
         * Takes no view supplier, so this stub's producer only makes modules, unlike the colony
         * mod's, which also makes the module's client view.
         */
        public ModuleProducer(String key, Supplier<T> module) {
            this.key = key;
            this.module = module;
        }

        public int getRuntimeID() {
            return runtimeID;
        }

        public T create() {
            return module.get();
        }
    }
}
