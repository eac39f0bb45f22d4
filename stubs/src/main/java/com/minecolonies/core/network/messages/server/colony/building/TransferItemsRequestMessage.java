// Stand-in for com.minecolonies.core.network.messages.server.colony.building.TransferItemsRequestMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import net.minecraft.world.item.ItemStack;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class TransferItemsRequestMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final ItemStack stack;
    public final int quantity;
    public final boolean attemptResolve;

    public TransferItemsRequestMessage(IBuildingView building, ItemStack stack, int quantity, boolean attemptResolve) {
        this.building = building;
        this.stack = stack;
        this.quantity = quantity;
        this.attemptResolve = attemptResolve;
    }
}
