// Stand-in for com.minecolonies.core.client.gui.citizen.MainWindowCitizen (the colony mod).
package com.minecolonies.core.client.gui.citizen;

import com.minecolonies.api.colony.ICitizenDataView;

public class MainWindowCitizen extends AbstractWindowCitizen {
    public MainWindowCitizen(ICitizenDataView citizen) { super(citizen, "main"); }

    public ICitizenDataView getCitizen() { return citizen; }
}
