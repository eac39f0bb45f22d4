// Stand-in for com.minecolonies.api.colony.managers.interfaces.IVisitorManager (the colony mod).
package com.minecolonies.api.colony.managers.interfaces;

import com.minecolonies.api.colony.ICivilianData;

import java.util.Map;

public interface IVisitorManager {
    Map<Integer, ICivilianData> getCivilianDataMap();
}
