// Stand-in for com.minecolonies.api.colony.connections.IColonyConnectionManager (the colony mod).
package com.minecolonies.api.colony.connections;

import java.util.List;
import java.util.Map;

public interface IColonyConnectionManager {
    List<ConnectionEvent> getConnectionEvents();

    /** By colony id. */
    Map<Integer, ColonyConnection> getDirectlyConnectedColonies();

    Map<Integer, ColonyConnection> getIndirectlyConnectedColonies();

    DiplomacyStatus getColonyDiplomacyStatus(int colonyId);
}
