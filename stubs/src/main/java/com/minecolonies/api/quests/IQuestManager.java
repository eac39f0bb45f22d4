// Stand-in for com.minecolonies.api.quests.IQuestManager (the colony mod).
package com.minecolonies.api.quests;

public interface IQuestManager {
}
