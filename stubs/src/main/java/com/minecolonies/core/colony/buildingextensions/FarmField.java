// Stand-in for com.minecolonies.core.colony.buildingextensions.FarmField (the colony mod): a scarecrow's plot.
package com.minecolonies.core.colony.buildingextensions;

import com.minecolonies.api.colony.buildingextensions.IBuildingExtension;
import com.minecolonies.api.colony.buildingextensions.registry.BuildingExtensionRegistries;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class FarmField implements IBuildingExtension {
    public final BlockPos position;
    public BlockPos buildingId;
    public ItemStack seed = ItemStack.EMPTY;
    public Stage fieldStage = Stage.EMPTY;
    /** The plot's reach per side, by 2D data value. */
    public final int[] radii = {1, 1, 1, 1};

    public FarmField(BlockPos position) {
        this.position = position;
    }

    @Override
    public BuildingExtensionRegistries.BuildingExtensionEntry getBuildingExtensionType() {
        return BuildingExtensionRegistries.farmField.get();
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

    public ItemStack getSeed() {
        return seed;
    }

    public void setSeed(ItemStack seed) {
        this.seed = seed;
    }

    public Stage getFieldStage() {
        return fieldStage;
    }

    public int getRadius(Direction direction) {
        return radii[direction.get2DDataValue()];
    }

    public enum Stage {
        EMPTY, HOED, PLANTED;

        public Component getStageText() {
            return Component.translatable("com.minecolonies.coremod.gui.field.stage." + name().toLowerCase(java.util.Locale.ROOT));
        }

        public Stage getNextStage() {
            return values()[(ordinal() + 1) % values().length];
        }
    }
}
