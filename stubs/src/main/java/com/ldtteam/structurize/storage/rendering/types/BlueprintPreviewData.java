// Stand-in for com.ldtteam.structurize.storage.rendering.types.BlueprintPreviewData (Structurize): the blueprint shown in the world, with its position, rotation and mirror.
package com.ldtteam.structurize.storage.rendering.types;

import com.ldtteam.structurize.api.RotationMirror;
import com.ldtteam.structurize.blueprints.v1.Blueprint;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;

public class BlueprintPreviewData {
    public Blueprint blueprint;
    public BlockPos pos = BlockPos.ZERO;
    public RotationMirror rotationMirror = RotationMirror.NONE;
    public int groundOffset;

    public Blueprint getBlueprint() { return blueprint; }
    public void setBlueprint(Blueprint blueprint) { this.blueprint = blueprint; }
    public BlockPos getPos() { return pos; }
    public void setPos(BlockPos pos) { this.pos = pos; }
    public RotationMirror getRotationMirror() { return rotationMirror; }
    public void setGroundOffset(int groundOffset) { this.groundOffset = groundOffset; }

    public void move(BlockPos offset) {
        pos = new BlockPos(pos.getX() + offset.getX(), pos.getY() + offset.getY(), pos.getZ() + offset.getZ());
    }

    public void rotate(Rotation rotation) {
        rotationMirror = rotationMirror.rotate(rotation);
    }

    public void mirror() {
        rotationMirror = rotationMirror.mirrorate();
    }
}
