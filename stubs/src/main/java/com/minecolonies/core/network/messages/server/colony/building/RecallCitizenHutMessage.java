// Stand-in for com.minecolonies.core.network.messages.server.colony.building.RecallCitizenHutMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class RecallCitizenHutMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;

    public RecallCitizenHutMessage(IBuildingView building) {
        this.building = building;
    }
}
