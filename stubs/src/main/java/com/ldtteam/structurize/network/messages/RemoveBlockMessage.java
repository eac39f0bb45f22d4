// Stand-in for com.ldtteam.structurize.network.messages.RemoveBlockMessage (Structurize): remove the blocks of scanned resources.
package com.ldtteam.structurize.network.messages;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.ldtteam.structurize.client.gui.util.ItemPositionsStorage;
import java.util.List;

/**
 * Fields only, no handler; Structurize's message acts on the server.
 */
public class RemoveBlockMessage extends AbstractServerPlayMessage {
    public final List<ItemPositionsStorage> storages;

    public RemoveBlockMessage(List<ItemPositionsStorage> storages) {
        this.storages = storages;
    }

    public RemoveBlockMessage(ItemPositionsStorage storage) {
        this(List.of(storage));
    }
}
