// Stand-in for com.minecolonies.api.entity.citizen.happiness.StaticHappinessModifier (the colony mod): an
// influence on happiness with a set factor.
package com.minecolonies.api.entity.citizen.happiness;

import com.minecolonies.api.colony.ICitizenData;

public class StaticHappinessModifier implements IHappinessModifier {
    public double factor;

    public StaticHappinessModifier(double factor) {
        this.factor = factor;
    }

    @Override public double getFactor(ICitizenData data) { return factor; }
}
