// Stand-in for com.ldtteam.structurize.blocks.interfaces.ILeveledBlueprintAnchorBlock (Structurize): an anchor block whose blueprints have levels.
package com.ldtteam.structurize.blocks.interfaces;

import net.minecraft.nbt.CompoundTag;

public interface ILeveledBlueprintAnchorBlock {
    int getLevel(CompoundTag blockEntityData);
}
