// Stand-in for com.minecolonies.core.network.messages.server.colony.UpdateRequestStateMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

public class UpdateRequestStateMessage {
}
