// Stand-in for com.minecolonies.api.research.util.ResearchState (the colony mod).
package com.minecolonies.api.research.util;

public enum ResearchState {
    NOT_STARTED, IN_PROGRESS, FINISHED
}
