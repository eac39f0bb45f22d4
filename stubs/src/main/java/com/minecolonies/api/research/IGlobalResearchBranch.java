// Stand-in for com.minecolonies.api.research.IGlobalResearchBranch (the colony mod).
package com.minecolonies.api.research;

public interface IGlobalResearchBranch {
}
