// Stand-in for com.ldtteam.structurize.placement.AbstractBlueprintIterator (Structurize): walks the blocks
// of a blueprint in order.
package com.ldtteam.structurize.placement;

import com.ldtteam.structurize.blueprints.v1.Blueprint;
import com.ldtteam.structurize.util.BlockInfo;
import java.util.List;
import net.minecraft.core.BlockPos;

public class AbstractBlueprintIterator {
    /** The position before the first block. */
    public static final BlockPos NULL_POS = new BlockPos(-1, -1, -1);

    private final List<BlockInfo> blocks;
    private int index = -1;

    public AbstractBlueprintIterator(Blueprint blueprint) {
        this.blocks = blueprint.getBlockInfoAsList();
    }

    /** Tells which blocks to pass over: info, position and the structure handler. */
    public interface SkipCondition {
        boolean skip(BlockInfo info, BlockPos pos, Object handler);
    }

    /** Moves to the next block the condition does not skip. */
    public Result increment(SkipCondition skipCondition) {
        do {
            index++;
        } while (index < blocks.size() && skipCondition.skip(blocks.get(index), blocks.get(index).getPos(), null));
        return index < blocks.size() ? Result.NEW_BLOCK : Result.AT_END;
    }

    public void setProgressPos(BlockPos pos) {
        index = -1;
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i).getPos().equals(pos)) {
                index = i;
            }
        }
    }

    public BlockPos getProgressPos() {
        return index < 0 || index >= blocks.size() ? NULL_POS : blocks.get(index).getPos();
    }

    /** The block the iterator is on. */
    public BlockInfo current() {
        return blocks.get(index);
    }

    public enum Result {
        NEW_BLOCK, AT_END
    }
}
