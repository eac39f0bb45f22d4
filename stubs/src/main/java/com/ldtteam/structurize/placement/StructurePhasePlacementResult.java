// Stand-in for com.ldtteam.structurize.placement.StructurePhasePlacementResult (Structurize).
package com.ldtteam.structurize.placement;

public class StructurePhasePlacementResult {
}
