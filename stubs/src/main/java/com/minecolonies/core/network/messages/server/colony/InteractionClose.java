// Stand-in for com.minecolonies.core.network.messages.server.colony.InteractionClose (the colony mod):
// tells the server the player closed a citizen's message.
package com.minecolonies.core.network.messages.server.colony;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * This stub only keeps the arguments. The mod's message is also sent and handled on the server.
 */
public class InteractionClose extends AbstractServerPlayMessage {
    public final int colonyId;
    public final int citizenId;
    public final ResourceKey<Level> dimension;
    public final Component inquiry;

    public InteractionClose(int colonyId, int citizenId, ResourceKey<Level> dimension, Component inquiry) {
        this.colonyId = colonyId;
        this.citizenId = citizenId;
        this.dimension = dimension;
        this.inquiry = inquiry;
    }
}
