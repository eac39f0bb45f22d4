// Stand-in for com.minecolonies.core.client.gui.townhall.WindowCitizenPage (the colony mod).
package com.minecolonies.core.client.gui.townhall;

public class WindowCitizenPage extends AbstractWindowTownHall {
}
