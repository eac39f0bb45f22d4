// Stand-in for com.minecolonies.core.network.messages.server.ClickGuiButtonTriggerMessage (the colony
// mod): tells the server a window's button was clicked.
package com.minecolonies.core.network.messages.server;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import net.minecraft.resources.ResourceLocation;

public class ClickGuiButtonTriggerMessage extends AbstractServerPlayMessage {
    public final String buttonId;
    public final ResourceLocation window;

    public ClickGuiButtonTriggerMessage(String buttonId, ResourceLocation window) {
        this.buttonId = buttonId;
        this.window = window;
    }
}
