// Stand-in for com.minecolonies.api.colony.requestsystem.requestable.deliveryman.Delivery (the colony mod):
// a stack a courier brings to a target.
package com.minecolonies.api.colony.requestsystem.requestable.deliveryman;

import com.minecolonies.api.colony.requestsystem.location.ILocation;

import net.minecraft.world.item.ItemStack;

public class Delivery {
    public final ILocation target;
    public final ItemStack stack;

    public Delivery(ILocation target, ItemStack stack) {
        this.target = target;
        this.stack = stack;
    }

    public ILocation getTarget() {
        return target;
    }

    public ItemStack getStack() {
        return stack;
    }
}
