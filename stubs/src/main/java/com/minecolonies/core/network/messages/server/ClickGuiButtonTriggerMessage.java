// Stand-in for com.minecolonies.core.network.messages.server.ClickGuiButtonTriggerMessage (the colony mod).
package com.minecolonies.core.network.messages.server;

public class ClickGuiButtonTriggerMessage {
}
