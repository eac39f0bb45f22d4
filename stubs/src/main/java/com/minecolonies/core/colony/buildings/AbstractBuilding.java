// Stand-in for com.minecolonies.core.colony.buildings.AbstractBuilding (the colony mod): a hut with
// its level, containers and modules.
package com.minecolonies.core.colony.buildings;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.buildings.modules.IBuildingModule;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

public abstract class AbstractBuilding implements IBuilding {
    public final IColony colony;
    public int buildingLevel;
    public final List<BlockPos> containers = new ArrayList<>();
    private final Map<BuildingEntry.ModuleProducer<?, ?>, IBuildingModule> modules = new HashMap<>();

    protected AbstractBuilding(IColony colony) {
        this.colony = colony;
    }

    protected void registerModule(BuildingEntry.ModuleProducer<?, ?> producer) {
        modules.put(producer, producer.create());
    }

    @Override
    public IColony getColony() {
        return colony;
    }

    @Override
    public int getBuildingLevel() {
        return buildingLevel;
    }

    @Override
    public List<BlockPos> getContainers() {
        return containers;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <M extends IBuildingModule, V> M getModule(BuildingEntry.ModuleProducer<M, V> producer) {
        return (M) modules.get(producer);
    }
}
