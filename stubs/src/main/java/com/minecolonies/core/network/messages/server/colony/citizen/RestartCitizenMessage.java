// Stand-in for com.minecolonies.core.network.messages.server.colony.citizen.RestartCitizenMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.citizen;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class RestartCitizenMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final int citizenId;

    public RestartCitizenMessage(IBuildingView building, int citizenId) {
        this.building = building;
        this.citizenId = citizenId;
    }
}
