// Stand-in for com.ldtteam.structurize.blockentities.interfaces.IBlueprintDataProviderBE (Structurize): a block entity holding a blueprint's tags.
package com.ldtteam.structurize.blockentities.interfaces;

import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;

public interface IBlueprintDataProviderBE {
    /** Tags by position relative to the anchor. */
    Map<BlockPos, List<String>> getPositionedTags();

    BlockPos getRealWorldPos(BlockPos localPos);

    void removeTag(BlockPos localPos, String tag);
}
