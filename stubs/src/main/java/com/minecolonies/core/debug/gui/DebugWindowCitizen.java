// Stand-in for com.minecolonies.core.debug.gui.DebugWindowCitizen (the colony mod).
package com.minecolonies.core.debug.gui;

import com.minecolonies.core.client.gui.citizen.AbstractWindowCitizen;

public class DebugWindowCitizen extends AbstractWindowCitizen {
}
