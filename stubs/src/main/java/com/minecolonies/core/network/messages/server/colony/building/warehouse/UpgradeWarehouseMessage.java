// Stand-in for com.minecolonies.core.network.messages.server.colony.building.warehouse.UpgradeWarehouseMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.warehouse;

public class UpgradeWarehouseMessage {
}
