// Stand-in for com.minecolonies.core.network.messages.server.ItemSettingMessage (the colony mod).
package com.minecolonies.core.network.messages.server;

import com.ldtteam.common.network.AbstractServerPlayMessage;

/**
 * This stub only holds the key and value. The mod's message is also handled on the server.
 */
public class ItemSettingMessage extends AbstractServerPlayMessage {
    public final String key;
    public final int value;

    public ItemSettingMessage(String key, int value) {
        this.key = key;
        this.value = value;
    }
}
