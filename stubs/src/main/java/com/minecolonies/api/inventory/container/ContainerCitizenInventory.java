// Stand-in for com.minecolonies.api.inventory.container.ContainerCitizenInventory (the colony mod).
package com.minecolonies.api.inventory.container;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class ContainerCitizenInventory extends AbstractContainerMenu {
}
