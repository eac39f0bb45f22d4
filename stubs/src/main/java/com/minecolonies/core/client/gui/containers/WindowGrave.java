// Stand-in for com.minecolonies.core.client.gui.containers.WindowGrave (the colony mod).
package com.minecolonies.core.client.gui.containers;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Draws no background of its own, unlike the mod's.
 */
public class WindowGrave extends AbstractContainerScreen<AbstractContainerMenu> {
    public WindowGrave(AbstractContainerMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }
}
