// Stand-in for com.minecolonies.core.client.gui.townhall.WindowSettings (the colony mod).
package com.minecolonies.core.client.gui.townhall;

public class WindowSettings extends AbstractWindowTownHall {
}
