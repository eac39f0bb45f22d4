// Stand-in for com.minecolonies.api.colony.managers.interfaces.IStatisticsManager (the colony mod).
package com.minecolonies.api.colony.managers.interfaces;

import java.util.Set;

public interface IStatisticsManager {
    Set<String> getStatTypes();

    /** The count of the stat over the colony days from start to end. */
    int getStatsInPeriod(String id, int start, int end);

    int getStatTotal(String id);
}
