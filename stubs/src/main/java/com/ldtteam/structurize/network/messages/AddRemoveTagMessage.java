// Stand-in for com.ldtteam.structurize.network.messages.AddRemoveTagMessage (Structurize): add or remove a position's tag.
package com.ldtteam.structurize.network.messages;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import net.minecraft.core.BlockPos;

/**
 * Fields only, no handler; Structurize's message acts on the server.
 */
public class AddRemoveTagMessage extends AbstractServerPlayMessage {
    public final boolean add;
    public final String tag;
    public final BlockPos pos;
    public final BlockPos anchorPos;

    public AddRemoveTagMessage(boolean add, String tag, BlockPos pos, BlockPos anchorPos) {
        this.add = add;
        this.tag = tag;
        this.pos = pos;
        this.anchorPos = anchorPos;
    }
}
