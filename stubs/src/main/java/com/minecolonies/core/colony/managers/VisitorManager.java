// Stand-in for com.minecolonies.core.colony.managers.VisitorManager (the colony mod): the colony's visitors by id.
package com.minecolonies.core.colony.managers;

import com.minecolonies.api.colony.ICivilianData;
import com.minecolonies.api.colony.managers.interfaces.IVisitorManager;

import java.util.HashMap;
import java.util.Map;

public class VisitorManager implements IVisitorManager {
    public final Map<Integer, ICivilianData> visitors = new HashMap<>();

    @Override
    public Map<Integer, ICivilianData> getCivilianDataMap() {
        return visitors;
    }
}
