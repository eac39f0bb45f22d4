// Stand-in for com.minecolonies.core.client.gui.townhall.WindowTownHallNameEntry (the colony mod).
package com.minecolonies.core.client.gui.townhall;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.core.client.gui.AbstractWindowSkeleton;

/**
 * Unlike the mod's window, shows no controls.
 */
public class WindowTownHallNameEntry extends AbstractWindowSkeleton {
    private final IColonyView colony;

    public WindowTownHallNameEntry(IColonyView colony) {
        this.colony = colony;
    }
}
