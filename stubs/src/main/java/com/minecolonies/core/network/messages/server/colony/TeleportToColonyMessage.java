// Stand-in for com.minecolonies.core.network.messages.server.colony.TeleportToColonyMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

public class TeleportToColonyMessage {
}
