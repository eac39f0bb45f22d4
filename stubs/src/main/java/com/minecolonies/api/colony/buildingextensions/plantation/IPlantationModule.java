// Stand-in for com.minecolonies.api.colony.buildingextensions.plantation.IPlantationModule (the colony mod): what a plantation plot
// grows.
package com.minecolonies.api.colony.buildingextensions.plantation;

import com.minecolonies.api.colony.buildingextensions.modules.IBuildingExtensionModule;

import net.minecraft.world.item.Item;

public interface IPlantationModule extends IBuildingExtensionModule {
    Item getItem();
}
