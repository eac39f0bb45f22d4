// Stand-in for com.minecolonies.core.network.messages.server.colony.building.BuildRequestMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import net.minecraft.core.BlockPos;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class BuildRequestMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final Mode mode;
    public final BlockPos builder;

    public BuildRequestMessage(IBuildingView building, Mode mode, BlockPos builder) {
        this.building = building;
        this.mode = mode;
        this.builder = builder;
    }

    public enum Mode {
        BUILD, REPAIR, REMOVE
    }
}
