// Stand-in for the colony mod's plantation modules (implementations of
// com.minecolonies.api.colony.buildingextensions.plantation.IPlantationModule): what a plantation plot grows.
package com.minecolonies.api.colony.buildingextensions.plantation;

import net.minecraft.world.item.Item;

public class PlantationModule implements IPlantationModule {
    public final Item item;

    public PlantationModule(Item item) {
        this.item = item;
    }

    @Override public Item getItem() { return item; }
}
