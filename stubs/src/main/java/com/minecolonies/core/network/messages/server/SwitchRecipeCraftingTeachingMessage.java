// Stand-in for com.minecolonies.core.network.messages.server.SwitchRecipeCraftingTeachingMessage (the colony mod).
package com.minecolonies.core.network.messages.server;

public class SwitchRecipeCraftingTeachingMessage {
}
