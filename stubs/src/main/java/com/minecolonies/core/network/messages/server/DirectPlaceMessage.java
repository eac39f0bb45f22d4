// Stand-in for com.minecolonies.core.network.messages.server.DirectPlaceMessage (the colony mod).
package com.minecolonies.core.network.messages.server;

public class DirectPlaceMessage {
}
