// Stand-in for com.ldtteam.structurize.blocks.interfaces.IRequirementsBlueprintAnchorBlock (Structurize): an anchor block that tells what its blueprint needs.
package com.ldtteam.structurize.blocks.interfaces;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface IRequirementsBlueprintAnchorBlock {
    List<MutableComponent> getRequirements(Level level, BlockPos pos, Player player);
}
