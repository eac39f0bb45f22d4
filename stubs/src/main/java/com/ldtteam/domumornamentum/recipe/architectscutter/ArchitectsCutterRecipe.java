// Stand-in for com.ldtteam.domumornamentum.recipe.architectscutter.ArchitectsCutterRecipe (Domum Ornamentum).
package com.ldtteam.domumornamentum.recipe.architectscutter;

public class ArchitectsCutterRecipe {
}
