// Stand-in for com.minecolonies.api.entity.citizen.happiness.IHappinessModifier (the colony mod): one
// influence on happiness; a factor of 1 is neutral, below 1 is bad.
package com.minecolonies.api.entity.citizen.happiness;

import com.minecolonies.api.colony.ICitizenData;

public interface IHappinessModifier {
    double getFactor(ICitizenData data);
}
