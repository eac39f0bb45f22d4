// Stand-in for com.minecolonies.core.network.messages.server.colony.ChangeFreeToInteractBlockMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

public class ChangeFreeToInteractBlockMessage {

    public enum MessageType {
        ADD_BLOCK, REMOVE_BLOCK
    }
}
