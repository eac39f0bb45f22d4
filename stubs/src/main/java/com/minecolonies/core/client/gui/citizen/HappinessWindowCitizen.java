// Stand-in for com.minecolonies.core.client.gui.citizen.HappinessWindowCitizen (the colony mod).
package com.minecolonies.core.client.gui.citizen;

import com.minecolonies.api.colony.ICitizenDataView;

public class HappinessWindowCitizen extends AbstractWindowCitizen {
    public HappinessWindowCitizen(ICitizenDataView citizen) { super(citizen, "happiness"); }
}
