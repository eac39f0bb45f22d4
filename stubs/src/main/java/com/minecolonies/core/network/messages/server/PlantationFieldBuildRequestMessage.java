// Stand-in for com.minecolonies.core.network.messages.server.PlantationFieldBuildRequestMessage (the colony mod).
package com.minecolonies.core.network.messages.server;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.ldtteam.structurize.api.RotationMirror;
import com.minecolonies.api.colony.workorders.WorkOrderType;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Here the message only stores its arguments. The colony mod's version also encodes them and is
 * executed on the server.
 */
public class PlantationFieldBuildRequestMessage extends AbstractServerPlayMessage {
    public final WorkOrderType workOrderType;
    public final BlockPos pos;
    public final String packName;
    public final String path;
    public final ResourceKey<Level> dimension;
    public final RotationMirror rotationMirror;
    public final BlockPos builder;

    public PlantationFieldBuildRequestMessage(WorkOrderType workOrderType, BlockPos pos, String packName, String path, ResourceKey<Level> dimension, RotationMirror rotationMirror, BlockPos builder) {
        this.workOrderType = workOrderType;
        this.pos = pos;
        this.packName = packName;
        this.path = path;
        this.dimension = dimension;
        this.rotationMirror = rotationMirror;
        this.builder = builder;
    }
}
