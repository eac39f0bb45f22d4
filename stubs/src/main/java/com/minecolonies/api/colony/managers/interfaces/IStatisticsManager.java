// Stand-in for com.minecolonies.api.colony.managers.interfaces.IStatisticsManager (the colony mod).
package com.minecolonies.api.colony.managers.interfaces;

public interface IStatisticsManager {
}
