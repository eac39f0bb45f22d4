// Stand-in for com.minecolonies.core.network.messages.server.colony.building.guard.GuardSetMinePosMessage (the colony mod): posts a
// guard hut to a mine, or frees it (no position).
package com.minecolonies.core.network.messages.server.colony.building.guard;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.core.colony.buildings.AbstractBuildingGuards;

import net.minecraft.core.BlockPos;

public class GuardSetMinePosMessage extends AbstractServerPlayMessage {
    public final AbstractBuildingGuards.View building;
    public final BlockPos minePos;

    public GuardSetMinePosMessage(AbstractBuildingGuards.View building) {
        this(building, null);
    }

    public GuardSetMinePosMessage(AbstractBuildingGuards.View building, BlockPos minePos) {
        this.building = building;
        this.minePos = minePos;
    }
}
