// Stand-in for com.minecolonies.api.colony.connections.ConnectionEventType (the colony mod).
package com.minecolonies.api.colony.connections;

public enum ConnectionEventType {
    ALLY_REQUEST, ALLY_CONFIRMED, FEUD_STARTED, NEUTRAL_SET
}
