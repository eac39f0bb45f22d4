// Stand-in for com.minecolonies.api.colony.connections.ConnectionEventType (the colony mod).
package com.minecolonies.api.colony.connections;

public enum ConnectionEventType {
    ALLY_REQUEST, ALLY_CONFIRMED, FEUD_STARTED, NEUTRAL_SET;

    /** The lang key naming the event. */
    public String translationKey() {
        return "com.minecolonies.core.connection.event." + name().toLowerCase(java.util.Locale.ROOT);
    }
}
