// Stand-in for com.minecolonies.api.entity.citizen.citizenhandlers.ICitizenFoodHandler (the colony mod).
package com.minecolonies.api.entity.citizen.citizenhandlers;

import net.minecraft.world.item.Item;

public interface ICitizenFoodHandler {
    void addLastEaten(Item item);
}
