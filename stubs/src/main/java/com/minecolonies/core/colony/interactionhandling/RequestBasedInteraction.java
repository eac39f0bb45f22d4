// Stand-in for com.minecolonies.core.colony.interactionhandling.RequestBasedInteraction (the colony
// mod): a message about a request, whose token it keeps.
package com.minecolonies.core.colony.interactionhandling;

import com.minecolonies.api.colony.interactionhandling.ChatPriority;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import net.minecraft.network.chat.Component;

public class RequestBasedInteraction extends ServerCitizenInteraction {
    private final IToken<?> token;

    public RequestBasedInteraction(Component inquiry, ChatPriority priority, IToken<?> token, Component... responses) {
        super(inquiry, priority, responses);
        this.token = token;
    }
}
