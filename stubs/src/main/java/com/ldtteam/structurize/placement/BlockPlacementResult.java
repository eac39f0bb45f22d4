// Stand-in for com.ldtteam.structurize.placement.BlockPlacementResult (Structurize): what one placement
// step did, with the items it needs.
package com.ldtteam.structurize.placement;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public class BlockPlacementResult {
    private final List<ItemStack> requiredItems;
    private final Result result;

    public BlockPlacementResult(List<ItemStack> requiredItems, Result result) {
        this.requiredItems = requiredItems;
        this.result = result;
    }

    public List<ItemStack> getRequiredItems() {
        return requiredItems;
    }

    public Result getResult() {
        return result;
    }

    public enum Result {
        SUCCESS, FINISHED
    }
}
