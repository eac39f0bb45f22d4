// Stand-in for com.minecolonies.core.client.gui.WindowResearchTree (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowResearchTree extends AbstractWindowSkeleton {
}
