// Stand-in for com.minecolonies.core.colony.managers.GraveManager (the colony mod): the colony's graves, filled by a run or a test.
package com.minecolonies.core.colony.managers;

import com.minecolonies.api.colony.managers.interfaces.IGraveManager;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;

public class GraveManager implements IGraveManager {
    public final Map<BlockPos, Boolean> graves = new LinkedHashMap<>();

    @Override
    public Map<BlockPos, Boolean> getGraves() {
        return graves;
    }
}
