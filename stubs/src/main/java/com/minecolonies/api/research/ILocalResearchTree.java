// Stand-in for com.minecolonies.api.research.ILocalResearchTree (the colony mod).
package com.minecolonies.api.research;

public interface ILocalResearchTree {
}
