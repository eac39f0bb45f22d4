// Stand-in for com.ldtteam.structurize.network.messages.BuildToolPlacementMessage (Structurize): place a pack's blueprint with a handler.
package com.ldtteam.structurize.network.messages;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.ldtteam.structurize.api.RotationMirror;
import net.minecraft.core.BlockPos;

/**
 * Fields only, no handler; Structurize's message acts on the server.
 */
public class BuildToolPlacementMessage extends AbstractServerPlayMessage {

    public enum HandlerType {
        Survival, Complete, Pretty
    }
    public final HandlerType type;
    public final String handlerId;
    public final String structurePackId;
    public final String blueprintPath;
    public final BlockPos pos;
    public final RotationMirror rotationMirror;

    public BuildToolPlacementMessage(HandlerType type, String handlerId, String structurePackId, String blueprintPath, BlockPos pos,
            RotationMirror rotationMirror) {
        this.type = type;
        this.handlerId = handlerId;
        this.structurePackId = structurePackId;
        this.blueprintPath = blueprintPath;
        this.pos = pos;
        this.rotationMirror = rotationMirror;
    }
}
