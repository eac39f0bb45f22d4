// Stand-in for com.ldtteam.structurize.placement.StructurePlacer (Structurize): steps through a
// blueprint; with GET_RES_REQUIREMENTS each step reports the item of the block it reached.
package com.ldtteam.structurize.placement;

import com.minecolonies.api.util.LoadOnlyStructureHandler;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class StructurePlacer {
    private final AbstractBlueprintIterator iterator;

    public StructurePlacer(LoadOnlyStructureHandler handler) {
        this.iterator = new AbstractBlueprintIterator(handler.getBluePrint());
    }

    public AbstractBlueprintIterator getIterator() {
        return iterator;
    }

    /** Moves from start with the iterate function and handles the block reached. */
    public StructurePhasePlacementResult executeStructureStep(Level world, Object storage, BlockPos start,
            Operation operation, Supplier<AbstractBlueprintIterator.Result> iterateFunction, boolean includeEntities) {
        iterator.setProgressPos(start);
        if (iterateFunction.get() == AbstractBlueprintIterator.Result.AT_END) {
            return new StructurePhasePlacementResult(AbstractBlueprintIterator.NULL_POS,
                    new BlockPlacementResult(List.of(), BlockPlacementResult.Result.FINISHED));
        }
        BlockState state = iterator.current().getState();
        // Only the reached block's own item is reported, and none for air or a null state;
        // Structurize asks its placement handlers for the items.
        List<ItemStack> required = state == null || state.isAir() ? List.of() : List.of(new ItemStack(state.getBlock()));
        return new StructurePhasePlacementResult(iterator.getProgressPos(),
                new BlockPlacementResult(required, BlockPlacementResult.Result.SUCCESS));
    }

    public enum Operation {
        GET_RES_REQUIREMENTS
    }
}
