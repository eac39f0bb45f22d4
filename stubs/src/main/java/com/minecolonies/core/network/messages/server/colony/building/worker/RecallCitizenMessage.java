// Stand-in for com.minecolonies.core.network.messages.server.colony.building.worker.RecallCitizenMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.worker;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class RecallCitizenMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;

    public RecallCitizenMessage(IBuildingView building) {
        this.building = building;
    }
}
