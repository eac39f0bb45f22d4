// Stand-in for com.minecolonies.api.quests.IQuestObjectiveTemplate (the colony mod).
package com.minecolonies.api.quests;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public interface IQuestObjectiveTemplate {
    Component getProgressText(IQuestInstance quest, Style style);
}
