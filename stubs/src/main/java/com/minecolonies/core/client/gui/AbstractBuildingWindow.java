// Stand-in for com.minecolonies.core.client.gui.AbstractBuildingWindow (the colony mod).
package com.minecolonies.core.client.gui;

public class AbstractBuildingWindow<B> extends AbstractWindowSkeleton {
}
