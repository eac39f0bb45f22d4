// Stand-in for com.minecolonies.api.inventory.container.ContainerCraftingBrewingstand (the colony mod).
package com.minecolonies.api.inventory.container;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class ContainerCraftingBrewingstand extends AbstractContainerMenu {
}
