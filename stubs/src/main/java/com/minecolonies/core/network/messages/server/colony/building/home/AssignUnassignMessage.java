// Stand-in for com.minecolonies.core.network.messages.server.colony.building.home.AssignUnassignMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.home;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class AssignUnassignMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final boolean assign;
    public final int citizenId;
    public final Object extra;

    public AssignUnassignMessage(IBuildingView building, boolean assign, int citizenId, Object extra) {
        this.building = building;
        this.assign = assign;
        this.citizenId = citizenId;
        this.extra = extra;
    }
}
