// Stand-in for com.minecolonies.api.colony.requestsystem.requestable.IConcreteDeliverable (the colony mod): a request for given items.
package com.minecolonies.api.colony.requestsystem.requestable;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface IConcreteDeliverable extends IDeliverable {
    List<ItemStack> getRequestedItems();
}
