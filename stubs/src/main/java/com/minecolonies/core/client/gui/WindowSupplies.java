// Stand-in for com.minecolonies.core.client.gui.WindowSupplies (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowSupplies extends AbstractWindowSkeleton {
}
