// Stand-in for com.minecolonies.core.client.gui.WindowBuildDecoration (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowBuildDecoration extends AbstractWindowSkeleton {
}
