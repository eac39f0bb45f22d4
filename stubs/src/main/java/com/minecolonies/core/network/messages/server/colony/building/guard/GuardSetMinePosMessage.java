// Stand-in for com.minecolonies.core.network.messages.server.colony.building.guard.GuardSetMinePosMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.guard;

public class GuardSetMinePosMessage {
}
