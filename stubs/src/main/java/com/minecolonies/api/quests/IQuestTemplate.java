// Stand-in for com.minecolonies.api.quests.IQuestTemplate (the colony mod).
package com.minecolonies.api.quests;

import net.minecraft.network.chat.Component;

public interface IQuestTemplate {
    Component getName();

    IQuestObjectiveTemplate getObjective(int index);

    int getObjectiveCount();

    int getMaxOccurrence();
}
