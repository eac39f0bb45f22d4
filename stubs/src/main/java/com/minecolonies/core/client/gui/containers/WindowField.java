// Stand-in for com.minecolonies.core.client.gui.containers.WindowField (the colony mod).
package com.minecolonies.core.client.gui.containers;

import com.minecolonies.core.client.gui.AbstractWindowSkeleton;
import com.minecolonies.core.tileentities.TileEntityScarecrow;

/**
 * Unlike the mod's window, builds no content.
 */
public class WindowField extends AbstractWindowSkeleton {
    private final TileEntityScarecrow tileEntityScarecrow;

    public WindowField(TileEntityScarecrow tileEntityScarecrow) {
        this.tileEntityScarecrow = tileEntityScarecrow;
    }
}
