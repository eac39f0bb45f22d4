// Stand-in for com.minecolonies.api.quests.IQuestInstance (the colony mod).
package com.minecolonies.api.quests;

public interface IQuestInstance {
}
