// Stand-in for com.minecolonies.api.quests.IQuestTemplate (the colony mod).
package com.minecolonies.api.quests;

public interface IQuestTemplate {
}
