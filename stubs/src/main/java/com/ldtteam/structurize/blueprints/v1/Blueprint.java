// Stand-in for com.ldtteam.structurize.blueprints.v1.Blueprint (Structurize).
package com.ldtteam.structurize.blueprints.v1;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import net.minecraft.world.level.BlockGetter;
import com.ldtteam.structurize.api.RotationMirror;
import com.ldtteam.structurize.util.BlockInfo;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.Level;

public class Blueprint implements BlockGetter {
    /** The blocks of the design, in placement order. */
    public final List<BlockInfo> blockInfos = new ArrayList<>();
    public RotationMirror rotationMirror = RotationMirror.NONE;

    public List<BlockInfo> getBlockInfoAsList() {
        return blockInfos;
    }

    public void setRotationMirror(RotationMirror rotationMirror, Level level) {
        this.rotationMirror = rotationMirror;
    }

    public String fileName = "";
    /** The folder of the file, inside its pack. */
    public Path filePath = Path.of("");
    /** The anchor block's offset inside the blueprint. */
    public BlockPos primaryBlockOffset = BlockPos.ZERO;
    public int sizeX, sizeY, sizeZ;
    /** Block entity data by offset inside the blueprint. */
    public final Map<BlockPos, CompoundTag> tileEntityData = new HashMap<>();
    /** The blueprint's tags by offset ("name=...", "invisible", ...). */
    public final Map<BlockPos, List<String>> tags = new HashMap<>();

    public String name = "";

    public String getName() { return name; }
    public int getSizeX() { return sizeX; }
    public int getSizeY() { return sizeY; }
    public int getSizeZ() { return sizeZ; }

    public String getFileName() {
        return fileName;
    }

    public Path getFilePath() {
        return filePath;
    }

    public BlockPos getPrimaryBlockOffset() {
        return primaryBlockOffset;
    }

    public CompoundTag getTileEntityData(BlockPos worldPos, BlockPos offset) {
        return tileEntityData.get(offset);
    }

    /** The block at an offset inside the blueprint; air where it holds none. */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        for (BlockInfo info : blockInfos) {
            if (info.getPos().equals(pos)) {
                return info.getState();
            }
        }
        return Blocks.AIR.defaultBlockState();
    }

    /** The stand-in keeps block entities as data only. */
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }

    public int getMinX() { return 0; }
    public int getMinBuildHeight() { return 0; }
    public int getMinZ() { return 0; }
    public int getMaxX() { return sizeX; }
    public int getMaxBuildHeight() { return sizeY; }
    public int getMaxZ() { return sizeZ; }
}
