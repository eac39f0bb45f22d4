// Stand-in for com.minecolonies.core.client.gui.WindowHutMinPlaceholder (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowHutMinPlaceholder extends AbstractWindowSkeleton {
}
