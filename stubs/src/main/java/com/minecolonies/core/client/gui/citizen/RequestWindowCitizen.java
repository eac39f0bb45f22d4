// Stand-in for com.minecolonies.core.client.gui.citizen.RequestWindowCitizen (the colony mod).
package com.minecolonies.core.client.gui.citizen;

public class RequestWindowCitizen extends AbstractWindowCitizen {
}
