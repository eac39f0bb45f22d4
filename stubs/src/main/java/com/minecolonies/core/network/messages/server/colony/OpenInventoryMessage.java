// Stand-in for com.minecolonies.core.network.messages.server.colony.OpenInventoryMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

public class OpenInventoryMessage {
}
