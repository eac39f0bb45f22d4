// Stand-in for com.minecolonies.core.tileentities.TileEntityDecorationController (the colony mod): the block that
// anchors a decoration and names its blueprint.
package com.minecolonies.core.tileentities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class TileEntityDecorationController extends BlockEntity {
    public String blueprintPath = "";
    public String packName;

    public TileEntityDecorationController(BlockPos pos) { super(pos); }

    public String getBlueprintPath() { return blueprintPath; }

    public String getPackName() { return packName; }
}
