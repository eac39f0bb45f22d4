// Stand-in for the survival handlers the colony mod registers (implementations of
// com.ldtteam.structurize.storage.ISurvivalBlueprintHandler): a way to build blueprints in survival, and
// whether it takes the ones offered.
package com.ldtteam.structurize.storage;

import com.ldtteam.structurize.api.RotationMirror;
import com.ldtteam.structurize.blueprints.v1.Blueprint;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class SurvivalBlueprintHandler implements ISurvivalBlueprintHandler {
    public final String id;
    public Component displayName;
    public boolean canHandle;

    public SurvivalBlueprintHandler(String id, Component displayName, boolean canHandle) {
        this.id = id;
        this.displayName = displayName;
        this.canHandle = canHandle;
    }

    @Override public String getId() { return id; }
    @Override public Component getDisplayName() { return displayName; }
    @Override public boolean canHandle(Blueprint blueprint, Level level, Player player, BlockPos pos, RotationMirror rotationMirror) { return canHandle; }
}
