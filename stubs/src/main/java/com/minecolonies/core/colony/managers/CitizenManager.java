// Stand-in for com.minecolonies.core.colony.managers.CitizenManager (the colony mod): the colony's citizens.
package com.minecolonies.core.colony.managers;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.managers.interfaces.ICitizenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * getCitizens returns the live list itself.
 */
public class CitizenManager implements ICitizenManager {
    public final List<ICitizenData> citizens = new ArrayList<>();

    @Override
    public List<ICitizenData> getCitizens() {
        return citizens;
    }
}
