// Stand-in for com.minecolonies.core.client.gui.citizen.HappinessWindowCitizen (the colony mod).
package com.minecolonies.core.client.gui.citizen;

public class HappinessWindowCitizen extends AbstractWindowCitizen {
}
