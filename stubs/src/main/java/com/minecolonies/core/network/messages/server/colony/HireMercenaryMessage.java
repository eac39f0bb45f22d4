// Stand-in for com.minecolonies.core.network.messages.server.colony.HireMercenaryMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.IColonyView;

/**
 * This stub only holds the colony. The mod's message is also handled on the server.
 */
public class HireMercenaryMessage extends AbstractServerPlayMessage {
    public final IColonyView colony;

    public HireMercenaryMessage(IColonyView colony) {
        this.colony = colony;
    }
}
