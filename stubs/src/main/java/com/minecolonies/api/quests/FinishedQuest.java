// Stand-in for com.minecolonies.api.quests.FinishedQuest (the colony mod).
package com.minecolonies.api.quests;

public class FinishedQuest {
}
