// Stand-in for com.ldtteam.structurize.network.messages.RemoveEntityMessage (Structurize): remove an entity type from an area.
package com.ldtteam.structurize.network.messages;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Fields only, no handler; Structurize's message acts on the server.
 */
public class RemoveEntityMessage extends AbstractServerPlayMessage {
    public final BlockPos from;
    public final BlockPos to;
    public final ResourceLocation entity;

    public RemoveEntityMessage(BlockPos from, BlockPos to, ResourceLocation entity) {
        this.from = from;
        this.to = to;
        this.entity = entity;
    }
}
