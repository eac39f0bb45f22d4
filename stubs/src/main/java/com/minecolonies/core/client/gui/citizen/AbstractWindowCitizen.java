// Stand-in for com.minecolonies.core.client.gui.citizen.AbstractWindowCitizen (the colony mod).
package com.minecolonies.core.client.gui.citizen;

import com.minecolonies.core.client.gui.AbstractWindowSkeleton;

public class AbstractWindowCitizen extends AbstractWindowSkeleton {
}
