// Stand-in for com.minecolonies.core.network.messages.server.colony.building.RecallCitizenHutMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building;

public class RecallCitizenHutMessage {
}
