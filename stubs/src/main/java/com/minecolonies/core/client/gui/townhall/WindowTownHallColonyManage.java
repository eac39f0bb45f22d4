// Stand-in for com.minecolonies.core.client.gui.townhall.WindowTownHallColonyManage (the colony mod).
package com.minecolonies.core.client.gui.townhall;

import com.minecolonies.core.client.gui.AbstractWindowSkeleton;

public class WindowTownHallColonyManage extends AbstractWindowSkeleton {
}
