// Stand-in for com.minecolonies.core.client.gui.townhall.WindowInfoPage (the colony mod).
package com.minecolonies.core.client.gui.townhall;

public class WindowInfoPage extends AbstractWindowTownHall {
}
