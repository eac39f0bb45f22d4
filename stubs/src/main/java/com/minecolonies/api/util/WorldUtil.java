// Stand-in for com.minecolonies.api.util.WorldUtil (the colony mod).
package com.minecolonies.api.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class WorldUtil {
    private WorldUtil() {
    }

    public static boolean isBlockLoaded(Level level, BlockPos pos) {
        return level != null && level.isLoaded(pos);
    }
}
