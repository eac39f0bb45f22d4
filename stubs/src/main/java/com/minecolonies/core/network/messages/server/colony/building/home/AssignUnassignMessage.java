// Stand-in for com.minecolonies.core.network.messages.server.colony.building.home.AssignUnassignMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.home;

public class AssignUnassignMessage {
}
