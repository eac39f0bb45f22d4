// Stand-in for com.minecolonies.core.network.messages.server.colony.building.GiveToolMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

import net.minecraft.world.item.Item;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class GiveToolMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final Item item;

    public GiveToolMessage(IBuildingView building, Item item) {
        this.building = building;
        this.item = item;
    }
}
