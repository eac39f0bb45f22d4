// Stand-in for com.minecolonies.core.client.gui.WindowBuildingBrowser (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowBuildingBrowser extends AbstractWindowSkeleton {
}
