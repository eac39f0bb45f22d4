// Stand-in for com.minecolonies.core.client.gui.townhall.WindowMainPage (the colony mod).
package com.minecolonies.core.client.gui.townhall;

public class WindowMainPage extends AbstractWindowTownHall {
}
