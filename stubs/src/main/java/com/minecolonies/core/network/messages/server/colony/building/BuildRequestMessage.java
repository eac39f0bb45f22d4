// Stand-in for com.minecolonies.core.network.messages.server.colony.building.BuildRequestMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building;

public class BuildRequestMessage {

    public enum Mode {
        BUILD, REPAIR, REMOVE
    }
}
