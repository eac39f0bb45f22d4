// Stand-in for com.minecolonies.core.colony.interactionhandling.QuestDialogueInteraction (the colony mod).
package com.minecolonies.core.colony.interactionhandling;

public class QuestDialogueInteraction {
}
