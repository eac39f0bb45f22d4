// Stand-in for com.minecolonies.api.research.ResearchBranchType (the colony mod).
package com.minecolonies.api.research;

public enum ResearchBranchType {
    UNLOCKABLES
}
