// Stand-in for com.minecolonies.core.colony.managers.StatisticsManager (the colony mod): the counts of
// each stat by colony day, filled by a run or a test.
package com.minecolonies.core.colony.managers;

import com.minecolonies.api.colony.managers.interfaces.IStatisticsManager;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class StatisticsManager implements IStatisticsManager {
    /** Stat id -> colony day -> count. */
    public final Map<String, Map<Integer, Integer>> stats = new LinkedHashMap<>();

    @Override
    public Set<String> getStatTypes() { return stats.keySet(); }

    @Override
    public int getStatsInPeriod(String id, int start, int end) {
        return stats.getOrDefault(id, Map.of()).entrySet().stream()
                .filter(e -> e.getKey() >= start && e.getKey() <= end).mapToInt(Map.Entry::getValue).sum();
    }

    @Override
    public int getStatTotal(String id) {
        return stats.getOrDefault(id, Map.of()).values().stream().mapToInt(Integer::intValue).sum();
    }
}
