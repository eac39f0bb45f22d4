// Stand-in for com.ldtteam.structurize.storage.rendering.types.BoxPreviewData (Structurize): a box outlined in the world for a while.
package com.ldtteam.structurize.storage.rendering.types;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class BoxPreviewData {
    public final BlockPos pos1;
    public final BlockPos pos2;
    public final Optional<BlockPos> anchor;
    public int expireTime;

    public BoxPreviewData(BlockPos pos1, BlockPos pos2, Optional<BlockPos> anchor) {
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.anchor = anchor;
    }

    public void setExpireTime(int expireTime) { this.expireTime = expireTime; }
}
