// Stand-in for com.minecolonies.api.colony.buildings.ModBuildings (the colony mod): the hut types, each
// with its own hut block.
package com.minecolonies.api.colony.buildings;

import com.minecolonies.api.blocks.AbstractBlockHut;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class ModBuildings {
    public static final Supplier<BuildingEntry> townHall = entry("townhall");
    public static final Supplier<BuildingEntry> university = entry("university");
    public static final Supplier<BuildingEntry> library = entry("library");
    public static final Supplier<BuildingEntry> builder = entry("builder");
    public static final Supplier<BuildingEntry> miner = entry("miner");
    public static final Supplier<BuildingEntry> cook = entry("cook");
    public static final Supplier<BuildingEntry> enchanter = entry("enchanter");

    private static Supplier<BuildingEntry> entry(String id) {
        // Each entry gets a plain AbstractBlockHut, where the colony mod gives every hut type its
        // own block class.
        BuildingEntry entry = new BuildingEntry(ResourceLocation.fromNamespaceAndPath("minecolonies", id),
                new AbstractBlockHut<>(), "com.minecolonies.building." + id);
        return () -> entry;
    }
}
