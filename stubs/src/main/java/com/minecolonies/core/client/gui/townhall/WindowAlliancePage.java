// Stand-in for com.minecolonies.core.client.gui.townhall.WindowAlliancePage (the colony mod).
package com.minecolonies.core.client.gui.townhall;

public class WindowAlliancePage extends AbstractWindowTownHall {
}
