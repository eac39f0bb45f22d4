// Stand-in for com.minecolonies.core.network.messages.server.colony.building.fields.FarmFieldUpdateSeedMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.fields;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.IColonyView;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class FarmFieldUpdateSeedMessage extends AbstractServerPlayMessage {
    public final IColonyView colony;
    public final ItemStack seed;
    public final BlockPos position;

    public FarmFieldUpdateSeedMessage(IColonyView colony, ItemStack seed, BlockPos position) {
        this.colony = colony;
        this.seed = seed;
        this.position = position;
    }
}
