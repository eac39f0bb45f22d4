// Stand-in for com.minecolonies.core.client.gui.WindowAssignCitizen (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowAssignCitizen extends AbstractWindowSkeleton {
}
