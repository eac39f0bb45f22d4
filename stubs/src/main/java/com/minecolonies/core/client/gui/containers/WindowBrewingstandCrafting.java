// Stand-in for com.minecolonies.core.client.gui.containers.WindowBrewingstandCrafting (the colony mod).
package com.minecolonies.core.client.gui.containers;

import com.minecolonies.api.inventory.container.ContainerCraftingBrewingstand;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Adds nothing to the vanilla container screen; the colony mod's brewing screen draws its own
 * background.
 */
public class WindowBrewingstandCrafting extends AbstractContainerScreen<ContainerCraftingBrewingstand> {
    public WindowBrewingstandCrafting(ContainerCraftingBrewingstand menu, Inventory inventory, Component title) { super(menu, inventory, title); }
}
