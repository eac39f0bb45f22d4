// Stand-in for com.minecolonies.core.client.gui.citizen.JobWindowCitizen (the colony mod).
package com.minecolonies.core.client.gui.citizen;

import com.minecolonies.api.colony.ICitizenDataView;

public class JobWindowCitizen extends AbstractWindowCitizen {
    public JobWindowCitizen(ICitizenDataView citizen) { super(citizen, "job"); }
}
