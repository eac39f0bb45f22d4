// Stand-in for com.minecolonies.core.colony.interactionhandling.RecruitmentInteraction (the colony
// mod): a visitor's offer to join the colony.
package com.minecolonies.core.colony.interactionhandling;

import com.minecolonies.api.colony.interactionhandling.ChatPriority;
import net.minecraft.network.chat.Component;

public class RecruitmentInteraction extends ServerCitizenInteraction {
    public RecruitmentInteraction(Component inquiry, ChatPriority priority, Component... responses) {
        super(inquiry, priority, responses);
    }
}
