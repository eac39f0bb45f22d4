// Stand-in for com.minecolonies.api.util.BlockPosUtil (the colony mod).
package com.minecolonies.api.util;

public class BlockPosUtil {

    public enum DirectionResult {
        SAME, UP, DOWN
    }
}
