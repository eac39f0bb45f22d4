// Stand-in for com.minecolonies.core.network.messages.server.ItemSettingMessage (the colony mod).
package com.minecolonies.core.network.messages.server;

public class ItemSettingMessage {
}
