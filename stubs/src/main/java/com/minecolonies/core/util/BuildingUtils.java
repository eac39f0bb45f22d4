// Stand-in for com.minecolonies.core.util.BuildingUtils (the colony mod): which jobs a hut may offer.
package com.minecolonies.core.util;

import com.minecolonies.api.colony.jobs.registry.JobEntry;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BuildingUtils {
    public static final Predicate<JobEntry> UNRESTRICTED = job -> true;

    /** The jobs allowed at a hut position, where the world restricts them; others are unrestricted. */
    public static final Map<BlockPos, Predicate<JobEntry>> ALLOWED_JOBS = new HashMap<>();

    public static Predicate<JobEntry> getAllowedJobs(Level world, BlockPos pos) {
        return ALLOWED_JOBS.getOrDefault(pos, UNRESTRICTED);
    }
}
