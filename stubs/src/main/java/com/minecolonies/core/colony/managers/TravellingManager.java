// Stand-in for com.minecolonies.core.colony.managers.TravellingManager (the colony mod).
package com.minecolonies.core.colony.managers;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.managers.interfaces.ITravellingManager;
import java.util.HashSet;
import java.util.Set;

/**
 * A citizen counts as travelling only while its id is in the travelling set.
 */
public class TravellingManager implements ITravellingManager {
    /** Ids of the travelling citizens. */
    public final Set<Integer> travelling = new HashSet<>();

    @Override public boolean isTravelling(ICitizenDataView citizen) { return travelling.contains(citizen.getId()); }
    @Override public boolean isTravelling(int citizenId) { return travelling.contains(citizenId); }
}
