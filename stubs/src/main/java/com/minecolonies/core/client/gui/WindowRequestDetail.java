// Stand-in for com.minecolonies.core.client.gui.WindowRequestDetail (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowRequestDetail extends AbstractWindowSkeleton {
}
