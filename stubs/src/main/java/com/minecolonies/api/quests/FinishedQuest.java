// Stand-in for com.minecolonies.api.quests.FinishedQuest (the colony mod).
package com.minecolonies.api.quests;

/** A quest done, and how often. */
public record FinishedQuest(IQuestTemplate template, int finishedCount) {
}
