// Stand-in for com.ldtteam.structurize.blocks.interfaces.IRequirementsBlueprintAnchorBlock (Structurize).
package com.ldtteam.structurize.blocks.interfaces;

public interface IRequirementsBlueprintAnchorBlock {
}
