// Stand-in for com.minecolonies.core.client.gui.citizen.JobWindowCitizen (the colony mod).
package com.minecolonies.core.client.gui.citizen;

public class JobWindowCitizen extends AbstractWindowCitizen {
}
