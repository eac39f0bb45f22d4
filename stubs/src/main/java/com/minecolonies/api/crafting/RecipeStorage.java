// Stand-in for com.minecolonies.api.crafting.RecipeStorage (the colony mod): a recipe kept in public fields, made with builder().
package com.minecolonies.api.crafting;

import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.equipment.registry.EquipmentTypeEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class RecipeStorage implements IRecipeStorage {
    public IToken<?> token;
    public List<ItemStorage> input = new ArrayList<>();
    public ItemStack primaryOutput = ItemStack.EMPTY;
    public List<ItemStack> alternateOutputs = new ArrayList<>();
    public List<ItemStack> secondaryOutputs = new ArrayList<>();
    public int gridSize;
    public ResourceLocation recipeTypeId;
    public AbstractRecipeType recipeType;
    public Block intermediate;
    public ResourceLocation recipeSource;
    public EquipmentTypeEntry requiredTool;

    @Override
    public IToken<?> getToken() {
        return token;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<ItemStorage> getInput() {
        return input;
    }

    @Override
    public List<ItemStorage> getCleanedInput() {
        List<ItemStorage> cleaned = new ArrayList<>();
        for (ItemStorage storage : input) {
            if (storage.getItemStack().isEmpty()) continue;
            int at = cleaned.indexOf(storage);
            if (at < 0) {
                cleaned.add(new ItemStorage(storage.getItemStack(), storage.getAmount(), false));
            } else {
                ItemStorage merged = cleaned.get(at);
                cleaned.set(at, new ItemStorage(merged.getItemStack(), merged.getAmount() + storage.getAmount(), false));
            }
        }
        return cleaned;
    }

    @Override
    public ItemStack getPrimaryOutput() {
        return primaryOutput;
    }

    @Override
    public List<ItemStack> getSecondaryOutputs() {
        return secondaryOutputs;
    }

    @Override
    public Block getIntermediate() {
        return intermediate;
    }

    @Override
    public ResourceLocation getRecipeSource() {
        return recipeSource;
    }

    @Override
    public EquipmentTypeEntry getRequiredTool() {
        return requiredTool;
    }

    @Override
    public AbstractRecipeType getRecipeType() {
        return recipeType;
    }

    public static class Builder {
        private final RecipeStorage storage = new RecipeStorage();

        public Builder withInputs(List<ItemStorage> input) {
            storage.input = input;
            return this;
        }

        public Builder withPrimaryOutput(ItemStack output) {
            storage.primaryOutput = output;
            return this;
        }

        public Builder withAlternateOutputs(List<ItemStack> outputs) {
            storage.alternateOutputs = outputs;
            return this;
        }

        public Builder withGridSize(int gridSize) {
            storage.gridSize = gridSize;
            return this;
        }

        /**
         * Only the id is stored and recipeType stays null here, while the colony mod's recipe
         * builds its type from that id.
         */
        public Builder withRecipeType(ResourceLocation type) {
            storage.recipeTypeId = type;
            return this;
        }

        /**
         * Returns the one instance the builder fills, so later with-calls still change it; the
         * colony mod's builder makes a new recipe on each build.
         */
        public RecipeStorage build() {
            return storage;
        }
    }
}
