// Stand-in for com.minecolonies.core.quests.QuestTemplate (the colony mod): a quest as the server knows
// it, filled by a run or a test.
package com.minecolonies.core.quests;

import com.minecolonies.api.quests.IQuestObjectiveTemplate;
import com.minecolonies.api.quests.IQuestTemplate;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class QuestTemplate implements IQuestTemplate {
    public final Component name;
    public final int maxOccurrence;
    public final List<IQuestObjectiveTemplate> objectives = new ArrayList<>();

    public QuestTemplate(Component name, int maxOccurrence) {
        this.name = name;
        this.maxOccurrence = maxOccurrence;
    }

    @Override public Component getName() { return name; }
    @Override public IQuestObjectiveTemplate getObjective(int index) { return objectives.get(index); }
    @Override public int getObjectiveCount() { return objectives.size(); }
    @Override public int getMaxOccurrence() { return maxOccurrence; }
}
