// Stand-in for com.minecolonies.core.network.messages.server.colony.building.postbox.PostBoxRequestMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.postbox;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

import net.minecraft.world.item.ItemStack;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class PostBoxRequestMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final ItemStack stack;
    public final int amount;
    public final boolean deliverAvailable;

    public PostBoxRequestMessage(IBuildingView building, ItemStack stack, int amount, boolean deliverAvailable) {
        this.building = building;
        this.stack = stack;
        this.amount = amount;
        this.deliverAvailable = deliverAvailable;
    }
}
