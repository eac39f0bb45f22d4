// Stand-in for com.ldtteam.structurize.placement.BlockPlacementResult (Structurize).
package com.ldtteam.structurize.placement;

public class BlockPlacementResult {

    public enum Result {
        FINISHED
    }
}
