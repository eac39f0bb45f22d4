// Stand-in for com.minecolonies.core.network.messages.server.RemoveFromRallyingListMessage (the colony mod).
package com.minecolonies.core.network.messages.server;

import com.ldtteam.common.network.AbstractServerPlayMessage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/**
 * This stub only holds the banner and position. The mod's message is also handled on the server.
 */
public class RemoveFromRallyingListMessage extends AbstractServerPlayMessage {
    public final ItemStack banner;
    public final BlockPos position;

    public RemoveFromRallyingListMessage(ItemStack banner, BlockPos position) {
        this.banner = banner;
        this.position = position;
    }
}
