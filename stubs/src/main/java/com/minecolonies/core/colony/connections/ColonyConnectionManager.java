// Stand-in for com.minecolonies.core.colony.connections.ColonyConnectionManager (the colony mod): the
// colonies one colony knows, by colony id, and what happened between them; filled by a run or a test.
package com.minecolonies.core.colony.connections;

import com.minecolonies.api.colony.connections.ColonyConnection;
import com.minecolonies.api.colony.connections.ConnectionEvent;
import com.minecolonies.api.colony.connections.DiplomacyStatus;
import com.minecolonies.api.colony.connections.IColonyConnectionManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ColonyConnectionManager implements IColonyConnectionManager {
    public final List<ConnectionEvent> connectionEvents = new ArrayList<>();
    public final Map<Integer, ColonyConnection> directlyConnectedColonies = new LinkedHashMap<>();
    public final Map<Integer, ColonyConnection> indirectlyConnectedColonies = new LinkedHashMap<>();

    @Override public List<ConnectionEvent> getConnectionEvents() { return connectionEvents; }
    @Override public Map<Integer, ColonyConnection> getDirectlyConnectedColonies() { return directlyConnectedColonies; }
    @Override public Map<Integer, ColonyConnection> getIndirectlyConnectedColonies() { return indirectlyConnectedColonies; }

    /** The status with a known colony; neutral with one it doesn't know. */
    @Override
    public DiplomacyStatus getColonyDiplomacyStatus(int colonyId) {
        ColonyConnection connection = directlyConnectedColonies.getOrDefault(colonyId, indirectlyConnectedColonies.get(colonyId));
        return connection == null ? DiplomacyStatus.NEUTRAL : connection.diplomacyStatus;
    }
}
