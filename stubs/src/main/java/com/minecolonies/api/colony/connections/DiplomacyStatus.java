// Stand-in for com.minecolonies.api.colony.connections.DiplomacyStatus (the colony mod).
package com.minecolonies.api.colony.connections;

import java.util.Locale;

public enum DiplomacyStatus {
    ALLIES, NEUTRAL, HOSTILE;

    public String translationKey() {
        return "com.minecolonies.core.gui.diplomacy." + name().toLowerCase(Locale.ROOT);
    }
}
