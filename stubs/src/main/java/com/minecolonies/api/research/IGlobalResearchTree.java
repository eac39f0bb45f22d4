// Stand-in for com.minecolonies.api.research.IGlobalResearchTree (the colony mod).
package com.minecolonies.api.research;

public interface IGlobalResearchTree {
}
