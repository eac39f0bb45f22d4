// Stand-in for com.ldtteam.structurize.blocks.interfaces.INamedBlueprintAnchorBlock (Structurize).
package com.ldtteam.structurize.blocks.interfaces;

public interface INamedBlueprintAnchorBlock {
}
