// Stand-in for com.minecolonies.core.network.messages.server.colony.building.TriggerSettingMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building;

public class TriggerSettingMessage {
}
