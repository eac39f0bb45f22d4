// Stand-in for com.minecolonies.api.colony.requestsystem.requestable.IStackBasedTask (the colony mod):
// a request shown as a task on one stack.
package com.minecolonies.api.colony.requestsystem.requestable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface IStackBasedTask {
    ItemStack getTaskStack();
    int getDisplayCount();
    Component getDisplayPrefix();
}
