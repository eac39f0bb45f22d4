// Stand-in for com.minecolonies.core.network.messages.server.colony.building.miner.MinerSetLevelMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.miner;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class MinerSetLevelMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final int level;

    public MinerSetLevelMessage(IBuildingView building, int level) {
        this.building = building;
        this.level = level;
    }
}
