// Stand-in for net.neoforged.neoforge.common.crafting.SizedIngredient (NeoForge): an ingredient with a count.
package net.neoforged.neoforge.common.crafting;

import net.minecraft.world.item.crafting.Ingredient;

public record SizedIngredient(Ingredient ingredient, int count) {
}
