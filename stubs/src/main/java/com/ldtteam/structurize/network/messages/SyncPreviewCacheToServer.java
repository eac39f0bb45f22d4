// Stand-in for com.ldtteam.structurize.network.messages.SyncPreviewCacheToServer (Structurize): the preview, for the server.
package com.ldtteam.structurize.network.messages;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.ldtteam.structurize.storage.rendering.types.BlueprintPreviewData;

/**
 * No handler; Structurize's message acts server-side when received.
 */
public class SyncPreviewCacheToServer extends AbstractServerPlayMessage {
    public final BlueprintPreviewData data;

    public SyncPreviewCacheToServer(BlueprintPreviewData data) {
        this.data = data;
    }
}
