// Stand-in for com.minecolonies.api.colony.connections.DiplomacyStatus (the colony mod).
package com.minecolonies.api.colony.connections;

public enum DiplomacyStatus {
    ALLIES, NEUTRAL, HOSTILE
}
