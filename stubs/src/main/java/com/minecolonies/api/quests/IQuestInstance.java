// Stand-in for com.minecolonies.api.quests.IQuestInstance (the colony mod).
package com.minecolonies.api.quests;

import net.minecraft.resources.ResourceLocation;

public interface IQuestInstance {
    ResourceLocation getId();

    int getQuestGiverId();

    /** The citizen the current objective is about. */
    int getQuestTarget();

    int getObjectiveIndex();
}
