// Stand-in for com.minecolonies.core.network.messages.server.colony.building.worker.RecallCitizenMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.worker;

public class RecallCitizenMessage {
}
