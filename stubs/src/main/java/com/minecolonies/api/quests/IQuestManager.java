// Stand-in for com.minecolonies.api.quests.IQuestManager (the colony mod).
package com.minecolonies.api.quests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public interface IQuestManager {
    /** Every quest the server knows, by id. */
    Map<ResourceLocation, IQuestTemplate> GLOBAL_SERVER_QUESTS = new HashMap<>();

    List<IQuestInstance> getInProgressQuests();

    List<IQuestInstance> getAvailableQuests();

    List<FinishedQuest> getFinishedQuests();
}
