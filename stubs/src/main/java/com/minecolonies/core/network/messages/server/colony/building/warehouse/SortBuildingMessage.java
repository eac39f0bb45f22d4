// Stand-in for com.minecolonies.core.network.messages.server.colony.building.warehouse.SortBuildingMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.warehouse;

public class SortBuildingMessage {
}
