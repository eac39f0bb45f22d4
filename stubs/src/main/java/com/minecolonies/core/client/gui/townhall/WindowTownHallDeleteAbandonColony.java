// Stand-in for com.minecolonies.core.client.gui.townhall.WindowTownHallDeleteAbandonColony (the colony mod).
package com.minecolonies.core.client.gui.townhall;

import com.minecolonies.core.client.gui.AbstractWindowSkeleton;

public class WindowTownHallDeleteAbandonColony extends AbstractWindowSkeleton {
}
