// Stand-in for com.minecolonies.api.tileentities.AbstractTileEntityPlantationField (the colony mod): the block of a plantation field
// and the blueprint it was built from.
package com.minecolonies.api.tileentities;

import com.ldtteam.structurize.api.RotationMirror;
import com.minecolonies.api.colony.buildingextensions.registry.BuildingExtensionRegistries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class AbstractTileEntityPlantationField extends BlockEntity {
    public final List<BuildingExtensionRegistries.BuildingExtensionEntry> plantationFieldTypes = new ArrayList<>();
    /** The colony the block lies in: the server's colony, or the client's view of it. */
    public Object currentColony;
    public String packName;
    public String blueprintPath;
    public RotationMirror rotationMirror = RotationMirror.NONE;

    public AbstractTileEntityPlantationField(BlockPos pos) {
        super(pos);
    }

    public List<BuildingExtensionRegistries.BuildingExtensionEntry> getPlantationFieldTypes() {
        return plantationFieldTypes;
    }

    public Object getCurrentColony() {
        return currentColony;
    }

    public String getPackName() {
        return packName;
    }

    public String getBlueprintPath() {
        return blueprintPath;
    }

    public RotationMirror getRotationMirror() {
        return rotationMirror;
    }
}
