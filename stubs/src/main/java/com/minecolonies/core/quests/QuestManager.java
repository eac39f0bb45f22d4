// Stand-in for com.minecolonies.core.quests.QuestManager (the colony mod): a colony's quests, filled by a
// run or a test.
package com.minecolonies.core.quests;

import com.minecolonies.api.quests.FinishedQuest;
import com.minecolonies.api.quests.IQuestInstance;
import com.minecolonies.api.quests.IQuestManager;
import java.util.ArrayList;
import java.util.List;

/**
 * The three lists change only when callers edit them; unlike the colony mod's manager, nothing
 * here starts, advances or finishes quests.
 */
public class QuestManager implements IQuestManager {
    public final List<IQuestInstance> inProgressQuests = new ArrayList<>();
    public final List<IQuestInstance> availableQuests = new ArrayList<>();
    public final List<FinishedQuest> finishedQuests = new ArrayList<>();

    @Override public List<IQuestInstance> getInProgressQuests() { return inProgressQuests; }
    @Override public List<IQuestInstance> getAvailableQuests() { return availableQuests; }
    @Override public List<FinishedQuest> getFinishedQuests() { return finishedQuests; }
}
