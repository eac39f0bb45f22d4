// Stand-in for com.minecolonies.core.client.gui.townhall.WindowStatsPage (the colony mod).
package com.minecolonies.core.client.gui.townhall;

public class WindowStatsPage extends AbstractWindowTownHall {
}
