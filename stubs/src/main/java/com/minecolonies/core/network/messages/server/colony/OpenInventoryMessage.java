// Stand-in for com.minecolonies.core.network.messages.server.colony.OpenInventoryMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

/**
 * The stub only stores these fields. The colony mod's message is also encoded and executed on the
 * server.
 */
public class OpenInventoryMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    /** For a citizen's inventory: its colony, name and entity id (building null). */
    public final IColonyView colony;
    public final String name;
    public final int entityId;

    public OpenInventoryMessage(IBuildingView building) {
        this(building, null, null, 0);
    }

    public OpenInventoryMessage(IColonyView colony, String name, int entityId) {
        this(null, colony, name, entityId);
    }

    private OpenInventoryMessage(IBuildingView building, IColonyView colony, String name, int entityId) {
        this.building = building;
        this.colony = colony;
        this.name = name;
        this.entityId = entityId;
    }
}
