// Stand-in for com.minecolonies.core.client.gui.WindowInteraction (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowInteraction extends AbstractWindowSkeleton {
}
