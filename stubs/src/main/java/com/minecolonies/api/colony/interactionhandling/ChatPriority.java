// Stand-in for com.minecolonies.api.colony.interactionhandling.ChatPriority (the colony mod).
package com.minecolonies.api.colony.interactionhandling;

public enum ChatPriority {
    CHITCHAT, IMPORTANT, BLOCKING
}
