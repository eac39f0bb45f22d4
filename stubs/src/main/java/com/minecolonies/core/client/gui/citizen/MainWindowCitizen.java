// Stand-in for com.minecolonies.core.client.gui.citizen.MainWindowCitizen (the colony mod).
package com.minecolonies.core.client.gui.citizen;

public class MainWindowCitizen extends AbstractWindowCitizen {
}
