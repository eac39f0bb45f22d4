// Stand-in for com.minecolonies.api.colony.managers.interfaces.ICitizenManager (the colony mod).
package com.minecolonies.api.colony.managers.interfaces;

import com.minecolonies.api.colony.ICitizenData;

import java.util.List;

public interface ICitizenManager {
    List<ICitizenData> getCitizens();
}
