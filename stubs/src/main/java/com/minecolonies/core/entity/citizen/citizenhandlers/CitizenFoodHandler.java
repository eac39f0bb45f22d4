// Stand-in for com.minecolonies.core.entity.citizen.citizenhandlers.CitizenFoodHandler (the colony mod):
// remembers what the citizen ate, last one last.
package com.minecolonies.core.entity.citizen.citizenhandlers;

import com.minecolonies.api.entity.citizen.citizenhandlers.ICitizenFoodHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;

public class CitizenFoodHandler implements ICitizenFoodHandler {
    public final List<Item> lastEaten = new ArrayList<>();

    @Override
    public void addLastEaten(Item item) {
        lastEaten.add(item);
    }
}
