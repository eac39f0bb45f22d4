// Stand-in for com.minecolonies.core.client.gui.WindowPlantationField (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowPlantationField extends AbstractWindowSkeleton {
}
