// Stand-in for com.minecolonies.core.client.gui.WindowPostBoxMinStock (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowPostBoxMinStock extends AbstractWindowSkeleton {
}
