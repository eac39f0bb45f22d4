// Stand-in for net.neoforged.neoforge.common.crafting.SizedIngredient (NeoForge).
package net.neoforged.neoforge.common.crafting;

public class SizedIngredient {
}
