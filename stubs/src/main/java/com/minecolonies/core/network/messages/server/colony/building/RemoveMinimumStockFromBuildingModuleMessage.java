// Stand-in for com.minecolonies.core.network.messages.server.colony.building.RemoveMinimumStockFromBuildingModuleMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

import net.minecraft.world.item.ItemStack;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class RemoveMinimumStockFromBuildingModuleMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final ItemStack stack;
    public final int runtimeId;

    public RemoveMinimumStockFromBuildingModuleMessage(IBuildingView building, ItemStack stack, int runtimeId) {
        this.building = building;
        this.stack = stack;
        this.runtimeId = runtimeId;
    }
}
