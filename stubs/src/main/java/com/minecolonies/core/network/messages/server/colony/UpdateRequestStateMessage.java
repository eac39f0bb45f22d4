// Stand-in for com.minecolonies.core.network.messages.server.colony.UpdateRequestStateMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.token.IToken;

import net.minecraft.world.item.ItemStack;

/**
 * This stub only holds the arguments. The colony mod's message is also encoded and handled on the
 * server.
 */
public class UpdateRequestStateMessage extends AbstractServerPlayMessage {
    public final IColonyView colony;
    public final IToken<?> token;
    public final RequestState state;
    public final ItemStack stack;

    public UpdateRequestStateMessage(IColonyView colony, IToken<?> token, RequestState state, ItemStack stack) {
        this.colony = colony;
        this.token = token;
        this.state = state;
        this.stack = stack;
    }
}
