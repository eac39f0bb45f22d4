// Stand-in for com.minecolonies.api.colony.interactionhandling.ChatPriority (the colony mod): how
// urgent a citizen's message is, higher is more urgent.
package com.minecolonies.api.colony.interactionhandling;

public enum ChatPriority {
    CHITCHAT(1), IMPORTANT(2), BLOCKING(3);

    private final int priority;

    ChatPriority(int priority) { this.priority = priority; }

    public int getPriority() { return priority; }
}
