// Stand-in for net.minecraft.world.item.enchantment.ItemEnchantments (Minecraft): the enchantments on an item with their levels.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

public class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments();
    public final Map<Holder<Enchantment>, Integer> enchantments = new LinkedHashMap<>();

    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() {
        return enchantments.entrySet();
    }
}
