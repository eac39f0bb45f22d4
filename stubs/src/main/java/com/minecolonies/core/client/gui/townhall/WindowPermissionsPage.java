// Stand-in for com.minecolonies.core.client.gui.townhall.WindowPermissionsPage (the colony mod).
package com.minecolonies.core.client.gui.townhall;

public class WindowPermissionsPage extends AbstractWindowTownHall {
}
