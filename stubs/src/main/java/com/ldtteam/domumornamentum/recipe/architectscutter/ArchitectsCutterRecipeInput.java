// Stand-in for com.ldtteam.domumornamentum.recipe.architectscutter.ArchitectsCutterRecipeInput (Domum Ornamentum).
package com.ldtteam.domumornamentum.recipe.architectscutter;

public class ArchitectsCutterRecipeInput {
}
