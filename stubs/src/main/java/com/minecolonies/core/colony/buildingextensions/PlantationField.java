// Stand-in for com.minecolonies.core.colony.buildingextensions.PlantationField (the colony mod): one plant's plot at a plantation
// field.
package com.minecolonies.core.colony.buildingextensions;

import com.minecolonies.api.colony.buildingextensions.IBuildingExtension;
import com.minecolonies.api.colony.buildingextensions.plantation.IPlantationModule;
import com.minecolonies.api.colony.buildingextensions.registry.BuildingExtensionRegistries;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class PlantationField implements IBuildingExtension {
    public final BuildingExtensionRegistries.BuildingExtensionEntry type;
    public final BlockPos position;
    public BlockPos buildingId;
    public IPlantationModule module;
    public final List<BlockPos> workingPositions = new ArrayList<>();

    public PlantationField(BuildingExtensionRegistries.BuildingExtensionEntry type, BlockPos position) {
        this.type = type;
        this.position = position;
    }

    @Override
    public BuildingExtensionRegistries.BuildingExtensionEntry getBuildingExtensionType() {
        return type;
    }

    @Override
    public BlockPos getPosition() {
        return position;
    }

    @Override
    public BlockPos getBuildingId() {
        return buildingId;
    }

    @Override
    public boolean isTaken() {
        return buildingId != null;
    }

    @Override
    public int getSqDistance(IBuildingView building) {
        return (int) Math.sqrt(position.distSqr(building.getPosition()));
    }

    public IPlantationModule getModule() {
        return module;
    }

    public List<BlockPos> getWorkingPositions() {
        return workingPositions;
    }
}
