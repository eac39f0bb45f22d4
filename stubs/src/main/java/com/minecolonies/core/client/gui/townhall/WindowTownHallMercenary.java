// Stand-in for com.minecolonies.core.client.gui.townhall.WindowTownHallMercenary (the colony mod).
package com.minecolonies.core.client.gui.townhall;

import com.minecolonies.core.client.gui.AbstractWindowSkeleton;

public class WindowTownHallMercenary extends AbstractWindowSkeleton {
}
