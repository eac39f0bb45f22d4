// Stand-in for com.minecolonies.core.client.gui.WindowDecorationController (the colony mod).
package com.minecolonies.core.client.gui;

import com.minecolonies.core.tileentities.TileEntityDecorationController;

public class WindowDecorationController extends AbstractWindowSkeleton {
    private final TileEntityDecorationController controller;

    /**
     * The stub only keeps the controller and shows none of its settings, unlike the colony mod's
     * window.
     */
    public WindowDecorationController(TileEntityDecorationController controller) { this.controller = controller; }
}
