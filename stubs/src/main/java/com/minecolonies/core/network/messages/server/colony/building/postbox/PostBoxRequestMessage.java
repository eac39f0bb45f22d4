// Stand-in for com.minecolonies.core.network.messages.server.colony.building.postbox.PostBoxRequestMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.postbox;

public class PostBoxRequestMessage {
}
