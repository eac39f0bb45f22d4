// Stand-in for com.minecolonies.api.compatibility.CompatibilityManager (the colony mod): the lists a run or a test fills.
package com.minecolonies.api.compatibility;

import com.minecolonies.api.crafting.ItemStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Answers only from the public lists and map a run or a test fills, which start empty, while the
 * colony mod's manager gathers the game's items and mobs itself.
 */
public class CompatibilityManager implements ICompatibilityManager {
    public final List<ItemStack> allItems = new ArrayList<>();
    public final Set<ResourceLocation> monsters = new LinkedHashSet<>();
    /** The food each restaurant level may serve. */
    public final Map<Integer, Set<ItemStorage>> edibles = new HashMap<>();

    @Override
    public List<ItemStack> getListOfMatchingItems(Predicate<ItemStack> predicate) {
        return allItems.stream().filter(predicate).toList();
    }

    @Override
    public Set<ResourceLocation> getAllMonsters() {
        return monsters;
    }

    @Override
    public Set<ItemStorage> getEdibles(int minBuildingLevel) {
        return edibles.getOrDefault(minBuildingLevel, Set.of());
    }
}
