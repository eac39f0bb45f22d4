// Stand-in for com.minecolonies.core.network.messages.server.colony.building.miner.MinerRepairLevelMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.miner;

public class MinerRepairLevelMessage {
}
