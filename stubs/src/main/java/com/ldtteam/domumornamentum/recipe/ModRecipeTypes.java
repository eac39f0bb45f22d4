// Stand-in for com.ldtteam.domumornamentum.recipe.ModRecipeTypes (Domum Ornamentum): the cutter's recipe type.
package com.ldtteam.domumornamentum.recipe;

import com.ldtteam.domumornamentum.recipe.architectscutter.ArchitectsCutterRecipe;

import java.util.function.Supplier;

import net.minecraft.world.item.crafting.RecipeType;

public class ModRecipeTypes {
    /**
     * This builds the type directly and never registers it, unlike Domum Ornamentum, which
     * registers its recipe types.
     */
    private static final RecipeType<ArchitectsCutterRecipe> CUTTER = new RecipeType<>("domum_ornamentum:architects_cutter");
    public static final Supplier<RecipeType<ArchitectsCutterRecipe>> ARCHITECTS_CUTTER = () -> CUTTER;
}
