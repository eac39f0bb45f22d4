// Stand-in for com.minecolonies.core.client.gui.WindowResourceList (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowResourceList extends AbstractWindowSkeleton {
}
