// Stand-in for com.minecolonies.api.colony.colonyEvents.descriptions.IColonyEventDescription (the colony mod).
package com.minecolonies.api.colony.colonyEvents.descriptions;

import net.minecraft.core.BlockPos;

public interface IColonyEventDescription {
    String getName();

    BlockPos getEventPos();
}
