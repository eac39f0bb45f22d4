// Stand-in for com.minecolonies.core.network.messages.server.colony.citizen.RestartCitizenMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.citizen;

public class RestartCitizenMessage {
}
