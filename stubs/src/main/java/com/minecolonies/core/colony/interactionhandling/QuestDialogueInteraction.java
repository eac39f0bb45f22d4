// Stand-in for com.minecolonies.core.colony.interactionhandling.QuestDialogueInteraction (the colony
// mod): a line of a quest's dialogue.
package com.minecolonies.core.colony.interactionhandling;

import com.minecolonies.api.colony.interactionhandling.ChatPriority;
import net.minecraft.network.chat.Component;

public class QuestDialogueInteraction extends ServerCitizenInteraction {
    public QuestDialogueInteraction(Component inquiry, ChatPriority priority, Component... responses) {
        super(inquiry, priority, responses);
    }
}
