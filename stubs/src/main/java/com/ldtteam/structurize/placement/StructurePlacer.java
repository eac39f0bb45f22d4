// Stand-in for com.ldtteam.structurize.placement.StructurePlacer (Structurize).
package com.ldtteam.structurize.placement;

public class StructurePlacer {

    public enum Operation {
        GET_RES_REQUIREMENTS
    }
}
