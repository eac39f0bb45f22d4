// Stand-in for com.minecolonies.api.colony.ICitizenData (the colony mod): a citizen's data.
package com.minecolonies.api.colony;

import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.entity.citizen.citizenhandlers.ICitizenFoodHandler;

public interface ICitizenData extends ICivilianData {
    IBuilding getWorkBuilding();

    IBuilding getHomeBuilding();

    double getSaturation();

    void increaseSaturation(double amount);

    void setJustAte(boolean justAte);

    ICitizenFoodHandler getCitizenFoodHandler();
}
