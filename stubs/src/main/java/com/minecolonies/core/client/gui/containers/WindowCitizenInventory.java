// Stand-in for com.minecolonies.core.client.gui.containers.WindowCitizenInventory (the colony mod): the
// screen of a citizen's inventory; the last one made is kept in activeCitizenInventory.
package com.minecolonies.core.client.gui.containers;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.inventory.container.ContainerCitizenInventory;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class WindowCitizenInventory extends AbstractContainerScreen<ContainerCitizenInventory> {
    public static WindowCitizenInventory activeCitizenInventory;

    public WindowCitizenInventory(ContainerCitizenInventory menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        activeCitizenInventory = this;
    }

    public ICitizenDataView getCitizenData() { return menu.getCitizen(); }
}
