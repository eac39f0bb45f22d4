// Stand-in for com.minecolonies.core.util.DomumOrnamentumUtils (the colony mod): the Domum Ornamentum side of items and requests.
package com.minecolonies.core.util;

import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlock;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.IConcreteDeliverable;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

public class DomumOrnamentumUtils {
    /** The Domum block the stack places, null when it is no such block. */
    public static IMateriallyTexturedBlock getBlock(ItemStack stack) {
        return stack.getItem() instanceof BlockItem item && item.getBlock() instanceof IMateriallyTexturedBlock block ? block : null;
    }

    /** The first Domum block the request asks for, or an empty stack. */
    public static ItemStack getRequestedStack(IRequest<?> request) {
        if (request.getRequest() instanceof IConcreteDeliverable deliverable) {
            for (ItemStack stack : deliverable.getRequestedItems()) {
                if (getBlock(stack) != null) return stack;
            }
        }
        return ItemStack.EMPTY;
    }
}
