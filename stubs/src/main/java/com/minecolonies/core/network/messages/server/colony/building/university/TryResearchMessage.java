// Stand-in for com.minecolonies.core.network.messages.server.colony.building.university.TryResearchMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.university;

public class TryResearchMessage {
}
