// Stand-in for com.minecolonies.core.quests.QuestInstance (the colony mod): one quest a colony is offered
// or runs, at one of its objectives.
package com.minecolonies.core.quests;

import com.minecolonies.api.quests.IQuestInstance;
import net.minecraft.resources.ResourceLocation;

public class QuestInstance implements IQuestInstance {
    public final ResourceLocation id;
    public int questGiverId;
    public int questTarget;
    public int objectiveIndex;

    public QuestInstance(ResourceLocation id, int questGiverId, int questTarget, int objectiveIndex) {
        this.id = id;
        this.questGiverId = questGiverId;
        this.questTarget = questTarget;
        this.objectiveIndex = objectiveIndex;
    }

    @Override public ResourceLocation getId() { return id; }
    @Override public int getQuestGiverId() { return questGiverId; }
    @Override public int getQuestTarget() { return questTarget; }
    @Override public int getObjectiveIndex() { return objectiveIndex; }
}
