// Stand-in for com.minecolonies.core.network.messages.server.colony.WorkOrderChangeMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

public class WorkOrderChangeMessage {
}
