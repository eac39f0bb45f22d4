// Stand-in for com.ldtteam.domumornamentum.block.MateriallyTexturedBlockManager (Domum Ornamentum): which items may texture each
// component slot of the cutter.
package com.ldtteam.domumornamentum.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class MateriallyTexturedBlockManager {
    private static final MateriallyTexturedBlockManager INSTANCE = new MateriallyTexturedBlockManager();

    public int maxTexturableComponentCount = 3;
    /** The items each slot accepts. */
    public final Map<Integer, Set<Item>> materials = new HashMap<>();

    public static MateriallyTexturedBlockManager getInstance() {
        return INSTANCE;
    }

    public int getMaxTexturableComponentCount() {
        return maxTexturableComponentCount;
    }

    public boolean doesItemStackContainsMaterialForSlot(int slot, ItemStack stack) {
        return materials.getOrDefault(slot, new HashSet<>()).contains(stack.getItem());
    }
}
