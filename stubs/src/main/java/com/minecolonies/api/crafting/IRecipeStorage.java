// Stand-in for com.minecolonies.api.crafting.IRecipeStorage (the colony mod): a recipe a worker knows.
package com.minecolonies.api.crafting;

import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.equipment.registry.EquipmentTypeEntry;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public interface IRecipeStorage {
    /** The recipe's token in the colony's recipe list. */
    IToken<?> getToken();

    List<ItemStorage> getInput();

    /** The inputs merged by item, empty ones left out. */
    List<ItemStorage> getCleanedInput();

    ItemStack getPrimaryOutput();

    List<ItemStack> getSecondaryOutputs();

    Block getIntermediate();

    ResourceLocation getRecipeSource();

    EquipmentTypeEntry getRequiredTool();

    AbstractRecipeType getRecipeType();
}
