// Stand-in for com.minecolonies.core.client.gui.townhall.WindowTownHallMercenary (the colony mod).
package com.minecolonies.core.client.gui.townhall;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.core.client.gui.AbstractWindowSkeleton;

/**
 * Unlike the mod's window, shows no controls.
 */
public class WindowTownHallMercenary extends AbstractWindowSkeleton {
    private final IColonyView colony;

    public WindowTownHallMercenary(IColonyView colony) {
        this.colony = colony;
    }
}
