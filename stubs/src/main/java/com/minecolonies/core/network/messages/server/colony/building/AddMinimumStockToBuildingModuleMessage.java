// Stand-in for com.minecolonies.core.network.messages.server.colony.building.AddMinimumStockToBuildingModuleMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building;

public class AddMinimumStockToBuildingModuleMessage {
}
