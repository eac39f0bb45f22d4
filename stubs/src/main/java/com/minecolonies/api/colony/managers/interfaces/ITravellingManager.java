// Stand-in for com.minecolonies.api.colony.managers.interfaces.ITravellingManager (the colony mod): the
// citizens of a colony on their way to another.
package com.minecolonies.api.colony.managers.interfaces;

import com.minecolonies.api.colony.ICitizenDataView;

public interface ITravellingManager {
    boolean isTravelling(ICitizenDataView citizen);

    boolean isTravelling(int citizenId);
}
