// Stand-in for com.minecolonies.core.client.gui.WindowPostBoxMain (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowPostBoxMain extends AbstractWindowSkeleton {
}
