// Stand-in for com.minecolonies.core.network.messages.server.SwitchRecipeCraftingTeachingMessage (the colony mod).
package com.minecolonies.core.network.messages.server;

import com.ldtteam.common.network.AbstractServerPlayMessage;

/**
 * This stub carries nothing and does nothing. The mod's message is handled on the server.
 */
public class SwitchRecipeCraftingTeachingMessage extends AbstractServerPlayMessage {
    public SwitchRecipeCraftingTeachingMessage() {
    }
}
