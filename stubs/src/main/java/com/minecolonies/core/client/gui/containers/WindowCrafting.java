// Stand-in for com.minecolonies.core.client.gui.containers.WindowCrafting (the colony mod).
package com.minecolonies.core.client.gui.containers;

import com.minecolonies.api.inventory.container.ContainerCrafting;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Draws no background of its own, unlike the mod's.
 */
public class WindowCrafting extends AbstractContainerScreen<ContainerCrafting> {
    public WindowCrafting(ContainerCrafting menu, Inventory inventory, Component title) { super(menu, inventory, title); }
}
