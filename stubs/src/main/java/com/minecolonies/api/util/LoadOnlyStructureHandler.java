// Stand-in for com.minecolonies.api.util.LoadOnlyStructureHandler (the colony mod): a blueprint placed
// nowhere, read for what it needs.
package com.minecolonies.api.util;

import com.ldtteam.structurize.api.RotationMirror;
import com.ldtteam.structurize.blueprints.v1.Blueprint;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LoadOnlyStructureHandler {
    private final Blueprint blueprint;

    public LoadOnlyStructureHandler(Level world, BlockPos pos, Blueprint blueprint, RotationMirror rotationMirror) {
        this.blueprint = blueprint;
    }

    public Blueprint getBluePrint() {
        return blueprint;
    }
}
