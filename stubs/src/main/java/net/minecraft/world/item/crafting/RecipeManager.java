// Stand-in for net.minecraft.world.item.crafting.RecipeManager (Minecraft): the recipes a level knows, by type, in the order added.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.Level;

public class RecipeManager {
    public final Map<RecipeType<?>, List<RecipeHolder<?>>> recipes = new HashMap<>();

    public <T> void add(RecipeType<T> type, RecipeHolder<T> recipe) {
        recipes.computeIfAbsent(type, t -> new ArrayList<>()).add(recipe);
    }

    @SuppressWarnings("unchecked")
    public <T> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> all = new ArrayList<>();
        for (RecipeHolder<?> recipe : recipes.getOrDefault(type, List.of())) {
            all.add((RecipeHolder<T>) recipe);
        }
        return all;
    }

    /** The recipes of the type that match the input. */
    public <I, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        return getAllRecipesFor(type).stream().filter(recipe -> recipe.value().matches(input, level)).toList();
    }
}
