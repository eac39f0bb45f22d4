// Stand-in for com.minecolonies.core.network.messages.server.SwitchBuildingWithToolMessage (the colony mod): swap the hut in hand for the build tool.
package com.minecolonies.core.network.messages.server;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import net.minecraft.world.item.ItemStack;

public class SwitchBuildingWithToolMessage extends AbstractServerPlayMessage {
    public final ItemStack stack;

    public SwitchBuildingWithToolMessage(ItemStack stack) {
        this.stack = stack;
    }
}
