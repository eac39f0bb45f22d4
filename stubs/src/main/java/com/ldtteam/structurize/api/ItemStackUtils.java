// Stand-in for com.ldtteam.structurize.api.ItemStackUtils (Structurize): the items held by block entities and entities.
package com.ldtteam.structurize.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

public class ItemStackUtils {
    /** Runs a block entity's item lookups as if it stood in a level. */
    public static final FakeLevel ITEM_HANDLER_FAKE_LEVEL = new FakeLevel();

    public static final class FakeLevel {
        public FakeLevel get(Level level) {
            return this;
        }

        public void withFakeLevelContext(BlockState state, BlockEntity blockEntity, Level level, Consumer<FakeLevel> action) {
            action.accept(this);
        }
    }

    public static List<IItemHandler> getItemHandlersFromProvider(BlockEntity blockEntity, BlockPos pos, BlockState state) {
        return blockEntity instanceof IItemHandler handler ? List.of(handler) : List.of();
    }

    public static void deepExtractItemHandler(IItemHandler handler, Consumer<ItemStack> consumer) {
        for (int i = 0; i < handler.getSlots(); i++) {
            if (!handler.getStackInSlot(i).isEmpty()) {
                consumer.accept(handler.getStackInSlot(i));
            }
        }
    }

    /** The stand-in's entities have no spawn item. */
    public static ItemStack getEntitySpawningItem(Entity entity) {
        return ItemStack.EMPTY;
    }

    /** The stand-in's entities hold no items. */
    public static List<ItemStack> getItemStacksOfEntity(Entity entity) {
        return new ArrayList<>();
    }
}
