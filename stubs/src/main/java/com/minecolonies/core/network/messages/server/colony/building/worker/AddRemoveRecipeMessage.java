// Stand-in for com.minecolonies.core.network.messages.server.colony.building.worker.AddRemoveRecipeMessage (the colony mod): a recipe
// given whole, or as the parts a teaching window gathers (unset parts stay null).
package com.minecolonies.core.network.messages.server.colony.building.worker;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.crafting.IRecipeStorage;
import com.minecolonies.api.crafting.ItemStorage;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class AddRemoveRecipeMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final boolean remove;
    public final IRecipeStorage storage;
    public final List<ItemStorage> input;
    public final int gridSize;
    public final ItemStack primaryOutput;
    public final List<ItemStack> additionalOutput;
    public final Block intermediate;
    public final int runtimeId;

    public AddRemoveRecipeMessage(IBuildingView building, boolean remove, IRecipeStorage storage, int runtimeId) {
        this(building, remove, storage, null, 0, null, null, null, runtimeId);
    }

    /**
     * This constructor and the next keep the recipe parts as given and leave storage null, where
     * the colony mod's message builds a recipe storage from those parts.
     */
    public AddRemoveRecipeMessage(IBuildingView building, List<ItemStorage> input, int gridSize, ItemStack primaryOutput,
            List<ItemStack> additionalOutput, boolean remove, int runtimeId) {
        this(building, remove, null, input, gridSize, primaryOutput, additionalOutput, null, runtimeId);
    }

    public AddRemoveRecipeMessage(IBuildingView building, List<ItemStorage> input, int gridSize, ItemStack primaryOutput,
            boolean remove, Block intermediate, int runtimeId) {
        this(building, remove, null, input, gridSize, primaryOutput, null, intermediate, runtimeId);
    }

    private AddRemoveRecipeMessage(IBuildingView building, boolean remove, IRecipeStorage storage, List<ItemStorage> input,
            int gridSize, ItemStack primaryOutput, List<ItemStack> additionalOutput, Block intermediate, int runtimeId) {
        this.building = building;
        this.remove = remove;
        this.storage = storage;
        this.input = input;
        this.gridSize = gridSize;
        this.primaryOutput = primaryOutput;
        this.additionalOutput = additionalOutput;
        this.intermediate = intermediate;
        this.runtimeId = runtimeId;
    }
}
