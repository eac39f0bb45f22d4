// Stand-in for com.minecolonies.api.compatibility.ICompatibilityManager (the colony mod): what the colony mod knows of the game's
// items and mobs.
package com.minecolonies.api.compatibility;

import com.minecolonies.api.crafting.ItemStorage;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface ICompatibilityManager {
    /** Every known item stack the predicate accepts. */
    List<ItemStack> getListOfMatchingItems(Predicate<ItemStack> predicate);

    Set<ResourceLocation> getAllMonsters();

    /** The food a restaurant of this level may serve. */
    Set<ItemStorage> getEdibles(int minBuildingLevel);
}
