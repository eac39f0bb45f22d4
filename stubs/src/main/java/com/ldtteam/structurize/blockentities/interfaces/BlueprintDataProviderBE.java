// Stand-in for the block entities that carry a blueprint's tags (implementations of
// com.ldtteam.structurize.blockentities.interfaces.IBlueprintDataProviderBE): the tags by position relative
// to this block, the anchor.
package com.ldtteam.structurize.blockentities.interfaces;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlueprintDataProviderBE extends BlockEntity implements IBlueprintDataProviderBE {
    public final Map<BlockPos, List<String>> positionedTags = new LinkedHashMap<>();

    public BlueprintDataProviderBE(BlockPos pos) {
        super(pos);
    }

    @Override public Map<BlockPos, List<String>> getPositionedTags() { return positionedTags; }

    @Override
    public BlockPos getRealWorldPos(BlockPos localPos) {
        BlockPos pos = getBlockPos();
        return new BlockPos(pos.getX() + localPos.getX(), pos.getY() + localPos.getY(), pos.getZ() + localPos.getZ());
    }

    @Override
    public void removeTag(BlockPos localPos, String tag) {
        positionedTags.get(localPos).remove(tag);
    }
}
