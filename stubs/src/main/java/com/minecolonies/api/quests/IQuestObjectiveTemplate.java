// Stand-in for com.minecolonies.api.quests.IQuestObjectiveTemplate (the colony mod).
package com.minecolonies.api.quests;

public interface IQuestObjectiveTemplate {
}
