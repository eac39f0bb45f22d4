// Stand-in for com.ldtteam.domumornamentum.block.ModBlocks (Domum Ornamentum): the cutter's block groups.
package com.ldtteam.domumornamentum.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ModBlocks {
    private static final ModBlocks INSTANCE = new ModBlocks();

    /** The variants of each group, in the cutter's order; filled by a run or a test. */
    public final Map<ResourceLocation, List<ItemStack>> itemGroups = new LinkedHashMap<>();

    public static ModBlocks getInstance() { return INSTANCE; }

    public Map<ResourceLocation, List<ItemStack>> getOrComputeItemGroups() { return itemGroups; }
}
