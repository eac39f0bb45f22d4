// Stand-in for com.minecolonies.core.network.messages.server.colony.HireMercenaryMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

public class HireMercenaryMessage {
}
