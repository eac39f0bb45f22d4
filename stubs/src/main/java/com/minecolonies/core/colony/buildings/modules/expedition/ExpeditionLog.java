// Stand-in for com.minecolonies.core.colony.buildings.modules.expedition.ExpeditionLog (the colony mod).
package com.minecolonies.core.colony.buildings.modules.expedition;

public class ExpeditionLog {

    public enum StatType {
        HEALTH, SATURATION
    }

    public enum Status {
        NONE, STARTING, IN_PROGRESS, RETURNING_HOME, COMPLETED, KILLED
    }
}
