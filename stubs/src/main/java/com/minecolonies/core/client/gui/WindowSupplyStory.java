// Stand-in for com.minecolonies.core.client.gui.WindowSupplyStory (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowSupplyStory extends AbstractWindowSkeleton {
}
