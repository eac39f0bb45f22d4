// Stand-in for com.minecolonies.api.inventory.container.ContainerCrafting (the colony mod).
package com.minecolonies.api.inventory.container;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class ContainerCrafting extends AbstractContainerMenu {
}
