// Stand-in for com.minecolonies.core.network.messages.server.RemoveFromRallyingListMessage (the colony mod).
package com.minecolonies.core.network.messages.server;

public class RemoveFromRallyingListMessage {
}
