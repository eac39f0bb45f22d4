// Stand-in for com.minecolonies.core.client.gui.citizen.FamilyWindowCitizen (the colony mod).
package com.minecolonies.core.client.gui.citizen;

import com.minecolonies.api.colony.ICitizenDataView;

public class FamilyWindowCitizen extends AbstractWindowCitizen {
    public FamilyWindowCitizen(ICitizenDataView citizen) { super(citizen, "family"); }
}
