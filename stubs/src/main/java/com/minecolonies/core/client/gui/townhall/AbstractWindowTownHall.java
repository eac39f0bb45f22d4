// Stand-in for com.minecolonies.core.client.gui.townhall.AbstractWindowTownHall (the colony mod).
package com.minecolonies.core.client.gui.townhall;

import com.minecolonies.core.client.gui.AbstractWindowSkeleton;

public class AbstractWindowTownHall extends AbstractWindowSkeleton {
}
