// Stand-in for com.minecolonies.core.network.messages.server.colony.citizen.RecallSingleCitizenMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.citizen;

public class RecallSingleCitizenMessage {
}
