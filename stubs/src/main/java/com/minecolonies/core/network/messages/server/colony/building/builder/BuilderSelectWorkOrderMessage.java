// Stand-in for com.minecolonies.core.network.messages.server.colony.building.builder.BuilderSelectWorkOrderMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.builder;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class BuilderSelectWorkOrderMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final int workOrderId;

    public BuilderSelectWorkOrderMessage(IBuildingView building, int workOrderId) {
        this.building = building;
        this.workOrderId = workOrderId;
    }
}
