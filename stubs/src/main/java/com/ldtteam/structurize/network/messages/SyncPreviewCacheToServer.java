// Stand-in for com.ldtteam.structurize.network.messages.SyncPreviewCacheToServer (Structurize).
package com.ldtteam.structurize.network.messages;

public class SyncPreviewCacheToServer {
}
