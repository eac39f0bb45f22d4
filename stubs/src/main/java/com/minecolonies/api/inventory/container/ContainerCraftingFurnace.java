// Stand-in for com.minecolonies.api.inventory.container.ContainerCraftingFurnace (the colony mod).
package com.minecolonies.api.inventory.container;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class ContainerCraftingFurnace extends AbstractContainerMenu {
}
