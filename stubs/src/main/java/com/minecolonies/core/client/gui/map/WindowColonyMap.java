// Stand-in for com.minecolonies.core.client.gui.map.WindowColonyMap (the colony mod).
package com.minecolonies.core.client.gui.map;

import com.minecolonies.core.client.gui.AbstractWindowSkeleton;

import com.minecolonies.api.colony.buildings.workerbuildings.ITownHallView;
import com.minecolonies.core.network.messages.client.colony.ColonyListMessage;
import java.util.ArrayList;
import java.util.List;

/**
 * Only stores its arguments; the mod's map also draws colonies and buildings.
 */
public class WindowColonyMap extends AbstractWindowSkeleton {
    /** The server's colony list, as last received. */
    public static List<ColonyListMessage.ColonyInfo> colonies = new ArrayList<>();

    private final ITownHallView building;
    private final boolean atTownHall;

    public WindowColonyMap(ITownHallView building, boolean atTownHall) {
        this.building = building;
        this.atTownHall = atTownHall;
    }
}
