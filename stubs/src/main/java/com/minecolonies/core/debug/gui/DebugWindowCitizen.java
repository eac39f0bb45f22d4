// Stand-in for com.minecolonies.core.debug.gui.DebugWindowCitizen (the colony mod): the citizen's
// debug page.
package com.minecolonies.core.debug.gui;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.core.client.gui.citizen.AbstractWindowCitizen;

public class DebugWindowCitizen extends AbstractWindowCitizen {
    public DebugWindowCitizen(ICitizenDataView citizen) { super(citizen, "debug"); }
}
