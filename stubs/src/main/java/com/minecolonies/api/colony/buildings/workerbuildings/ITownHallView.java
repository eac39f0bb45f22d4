// Stand-in for com.minecolonies.api.colony.buildings.workerbuildings.ITownHallView (the colony mod).
package com.minecolonies.api.colony.buildings.workerbuildings;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.colonyEvents.descriptions.IColonyEventDescription;
import com.minecolonies.api.colony.permissions.PermissionEvent;
import java.util.List;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public interface ITownHallView extends IBuildingView {
    /** The maps hung in the town hall. */
    List<MapEntry> getMapDataList();

    List<IColonyEventDescription> getColonyEvents();

    List<PermissionEvent> getPermissionEvents();

    record MapEntry(MapId mapId, MapItemSavedData mapData) {
    }
}
