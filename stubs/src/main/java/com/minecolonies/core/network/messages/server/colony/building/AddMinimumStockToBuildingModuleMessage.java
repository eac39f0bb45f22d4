// Stand-in for com.minecolonies.core.network.messages.server.colony.building.AddMinimumStockToBuildingModuleMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

import net.minecraft.world.item.ItemStack;

/**
 * This stub only holds the arguments. The colony mod's message is handled on the server.
 */
public class AddMinimumStockToBuildingModuleMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final ItemStack stack;
    public final int quantity;

    public AddMinimumStockToBuildingModuleMessage(IBuildingView building, ItemStack stack, int quantity) {
        this.building = building;
        this.stack = stack;
        this.quantity = quantity;
    }
}
