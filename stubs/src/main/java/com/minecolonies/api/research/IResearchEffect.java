// Stand-in for com.minecolonies.api.research.IResearchEffect (the colony mod).
package com.minecolonies.api.research;

public interface IResearchEffect {
}
