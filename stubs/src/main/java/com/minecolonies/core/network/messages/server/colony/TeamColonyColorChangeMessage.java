// Stand-in for com.minecolonies.core.network.messages.server.colony.TeamColonyColorChangeMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

/**
 * This stub only holds the arguments. The mod's message is handled on the server.
 */
public class TeamColonyColorChangeMessage extends AbstractServerPlayMessage {
    public final int colorOrdinal;
    public final IBuildingView building;

    public TeamColonyColorChangeMessage(int colorOrdinal, IBuildingView building) {
        this.colorOrdinal = colorOrdinal;
        this.building = building;
    }
}
