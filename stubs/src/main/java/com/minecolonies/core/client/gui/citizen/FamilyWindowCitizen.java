// Stand-in for com.minecolonies.core.client.gui.citizen.FamilyWindowCitizen (the colony mod).
package com.minecolonies.core.client.gui.citizen;

public class FamilyWindowCitizen extends AbstractWindowCitizen {
}
