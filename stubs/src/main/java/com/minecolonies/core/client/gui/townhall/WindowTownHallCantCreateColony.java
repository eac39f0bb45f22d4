// Stand-in for com.minecolonies.core.client.gui.townhall.WindowTownHallCantCreateColony (the colony mod).
package com.minecolonies.core.client.gui.townhall;

import com.minecolonies.core.client.gui.AbstractWindowSkeleton;

public class WindowTownHallCantCreateColony extends AbstractWindowSkeleton {
}
