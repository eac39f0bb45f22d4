// Stand-in for com.minecolonies.core.network.messages.server.colony.TriggerConnectionEventMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

public class TriggerConnectionEventMessage {
}
