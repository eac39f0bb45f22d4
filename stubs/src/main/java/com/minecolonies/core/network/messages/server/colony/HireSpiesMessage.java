// Stand-in for com.minecolonies.core.network.messages.server.colony.HireSpiesMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

public class HireSpiesMessage {
}
