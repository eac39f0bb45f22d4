// Stand-in for net.minecraft.world.item.enchantment.Enchantment (Minecraft).
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
