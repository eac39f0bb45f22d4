// Stand-in for com.minecolonies.core.network.messages.server.colony.building.worker.ChangeRecipePriorityMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.worker;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class ChangeRecipePriorityMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final int index;
    public final boolean up;
    public final int runtimeId;
    public final boolean full;

    public ChangeRecipePriorityMessage(IBuildingView building, int index, boolean up, int runtimeId, boolean full) {
        this.building = building;
        this.index = index;
        this.up = up;
        this.runtimeId = runtimeId;
        this.full = full;
    }
}
