// Stand-in for com.minecolonies.core.network.messages.server.colony.building.warehouse.SortBuildingMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.warehouse;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class SortBuildingMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;

    public SortBuildingMessage(IBuildingView building) {
        this.building = building;
    }
}
