// Stand-in for com.minecolonies.core.network.messages.client.colony.ColonyListMessage (the colony mod).
package com.minecolonies.core.network.messages.client.colony;

public class ColonyListMessage {

    public static class ColonyInfo {
    }
}
