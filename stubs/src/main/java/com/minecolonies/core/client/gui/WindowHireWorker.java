// Stand-in for com.minecolonies.core.client.gui.WindowHireWorker (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowHireWorker extends AbstractWindowSkeleton {
}
