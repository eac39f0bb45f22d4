// Stand-in for com.ldtteam.structurize.storage.ISurvivalBlueprintHandler (Structurize): a way to build a blueprint in survival.
package com.ldtteam.structurize.storage;

import com.ldtteam.structurize.api.RotationMirror;
import com.ldtteam.structurize.blueprints.v1.Blueprint;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface ISurvivalBlueprintHandler {
    String getId();

    Component getDisplayName();

    boolean canHandle(Blueprint blueprint, Level level, Player player, BlockPos pos, RotationMirror rotationMirror);
}
