// Stand-in for com.minecolonies.api.colony.managers.interfaces.IGraveManager (the colony mod): the colony's graves; its data holder is com.minecolonies.core.colony.managers.GraveManager.
package com.minecolonies.api.colony.managers.interfaces;

import java.util.Map;
import net.minecraft.core.BlockPos;

public interface IGraveManager {
    /** The graves by position (true when reserved for a burial). */
    Map<BlockPos, Boolean> getGraves();
}
