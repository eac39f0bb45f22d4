// Stand-in for com.minecolonies.api.colony.connections.IColonyConnectionManager (the colony mod).
package com.minecolonies.api.colony.connections;

public interface IColonyConnectionManager {
}
