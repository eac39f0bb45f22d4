// Stand-in for com.minecolonies.core.network.messages.server.colony.TriggerConnectionEventMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.connections.ConnectionEvent;

/**
 * This stub only stores the arguments. The mod's message is executed on the server.
 */
public class TriggerConnectionEventMessage extends AbstractServerPlayMessage {
    public final IColonyView colony;
    public final ConnectionEvent event;
    public final int otherColonyId;

    public TriggerConnectionEventMessage(IColonyView colony, ConnectionEvent event, int otherColonyId) {
        this.colony = colony;
        this.event = event;
        this.otherColonyId = otherColonyId;
    }
}
