// Stand-in for com.ldtteam.domumornamentum.recipe.architectscutter.ArchitectsCutterRecipeInput (Domum Ornamentum): the materials put
// in the cutter.
package com.ldtteam.domumornamentum.recipe.architectscutter;

import net.minecraft.world.Container;

public record ArchitectsCutterRecipeInput(Container container) {
}
