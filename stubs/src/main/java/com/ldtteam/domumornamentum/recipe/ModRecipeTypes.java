// Stand-in for com.ldtteam.domumornamentum.recipe.ModRecipeTypes (Domum Ornamentum).
package com.ldtteam.domumornamentum.recipe;

public class ModRecipeTypes {
}
