// Stand-in for com.minecolonies.core.client.gui.WindowReactivateBuilding (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowReactivateBuilding extends AbstractWindowSkeleton {
}
