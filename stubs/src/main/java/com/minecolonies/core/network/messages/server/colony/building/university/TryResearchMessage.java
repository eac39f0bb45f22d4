// Stand-in for com.minecolonies.core.network.messages.server.colony.building.university.TryResearchMessage (the
// colony mod): start, cancel or undo a research of a university.
package com.minecolonies.core.network.messages.server.colony.building.university;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import net.minecraft.resources.ResourceLocation;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class TryResearchMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final ResourceLocation research;
    public final ResourceLocation branch;
    public final boolean reset;

    public TryResearchMessage(IBuildingView building, ResourceLocation research, ResourceLocation branch, boolean reset) {
        this.building = building;
        this.research = research;
        this.branch = branch;
        this.reset = reset;
    }
}
