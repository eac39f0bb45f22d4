// Stand-in for com.minecolonies.api.colony.connections.ConnectionEvent (the colony mod).
package com.minecolonies.api.colony.connections;

public record ConnectionEvent(int id, String name, ConnectionEventType connectionEventType) {
}
