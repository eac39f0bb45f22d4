// Stand-in for com.minecolonies.core.client.gui.WindowBuildBuilding (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowBuildBuilding extends AbstractWindowSkeleton {
}
