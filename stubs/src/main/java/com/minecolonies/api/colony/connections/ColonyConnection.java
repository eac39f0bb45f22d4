// Stand-in for com.minecolonies.api.colony.connections.ColonyConnection (the colony mod).
package com.minecolonies.api.colony.connections;

public class ColonyConnection {
}
