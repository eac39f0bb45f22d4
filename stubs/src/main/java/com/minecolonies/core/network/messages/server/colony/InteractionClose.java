// Stand-in for com.minecolonies.core.network.messages.server.colony.InteractionClose (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

public class InteractionClose {
}
