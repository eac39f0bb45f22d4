// Stand-in for com.minecolonies.core.network.messages.server.SwitchBuildingWithToolMessage (the colony mod).
package com.minecolonies.core.network.messages.server;

public class SwitchBuildingWithToolMessage {
}
