// Stand-in for com.ldtteam.structurize.blocks.interfaces.ILeveledBlueprintAnchorBlock (Structurize).
package com.ldtteam.structurize.blocks.interfaces;

public interface ILeveledBlueprintAnchorBlock {
}
