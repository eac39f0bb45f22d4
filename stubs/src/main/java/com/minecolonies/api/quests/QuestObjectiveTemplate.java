// Stand-in for the colony mod's quest objectives (implementations of
// com.minecolonies.api.quests.IQuestObjectiveTemplate): one step of a quest and the progress text it shows.
package com.minecolonies.api.quests;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class QuestObjectiveTemplate implements IQuestObjectiveTemplate {
    public Component progressText;

    public QuestObjectiveTemplate(Component progressText) {
        this.progressText = progressText;
    }

    @Override public Component getProgressText(IQuestInstance quest, Style style) { return progressText; }
}
