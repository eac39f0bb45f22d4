// Stand-in for com.ldtteam.structurize.storage.SurvivalBlueprintHandlers (Structurize): the registered survival handlers.
package com.ldtteam.structurize.storage;

import com.ldtteam.structurize.api.RotationMirror;
import com.ldtteam.structurize.blueprints.v1.Blueprint;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class SurvivalBlueprintHandlers {
    public static final List<ISurvivalBlueprintHandler> HANDLERS = new ArrayList<>();

    public static List<ISurvivalBlueprintHandler> getHandlers() {
        return HANDLERS;
    }

    /** The handlers that can build this blueprint there. */
    public static List<ISurvivalBlueprintHandler> getMatchingHandlers(Blueprint blueprint, Level level, Player player, BlockPos pos,
            RotationMirror rotationMirror) {
        return HANDLERS.stream().filter(h -> h.canHandle(blueprint, level, player, pos, rotationMirror)).toList();
    }
}
