// Stand-in for com.ldtteam.structurize.blueprints.v1.BlueprintTagUtils (Structurize): reads a blueprint's tags.
package com.ldtteam.structurize.blueprints.v1;

import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;

public class BlueprintTagUtils {
    public static Map<BlockPos, List<String>> getBlueprintTags(Blueprint blueprint) {
        return blueprint.tags;
    }

    /** Invisible blueprints carry the "invisible" tag at their origin. */
    public static boolean isInvisible(Blueprint blueprint) {
        return blueprint.tags.getOrDefault(BlockPos.ZERO, List.of()).contains("invisible");
    }

    /** The ground offset; the stand-in's blueprints carry no ground tags, so the default. */
    public static int getGroundAnchorOffset(Blueprint blueprint, int defaultOffset) {
        return defaultOffset;
    }

    public static int getNumberOfGroundLevels(Blueprint blueprint, int defaultLevels) {
        return defaultLevels;
    }

    public static int getGroundAnchorOffsetFromGroundLevels(Blueprint blueprint, int groundLevels) {
        return groundLevels;
    }
}
