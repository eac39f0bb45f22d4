// Stand-in for com.minecolonies.core.network.messages.server.colony.building.worker.ToggleRecipeMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.worker;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class ToggleRecipeMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final int index;
    public final int runtimeId;

    public ToggleRecipeMessage(IBuildingView building, int index, int runtimeId) {
        this.building = building;
        this.index = index;
        this.runtimeId = runtimeId;
    }
}
