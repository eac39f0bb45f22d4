// Stand-in for com.minecolonies.core.network.messages.server.colony.HireSpiesMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.IColonyView;

/**
 * This stub only holds the colony. The mod's message is executed on the server.
 */
public class HireSpiesMessage extends AbstractServerPlayMessage {
    public final IColonyView colony;

    public HireSpiesMessage(IColonyView colony) {
        this.colony = colony;
    }
}
