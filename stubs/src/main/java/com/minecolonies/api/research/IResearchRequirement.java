// Stand-in for com.minecolonies.api.research.IResearchRequirement (the colony mod).
package com.minecolonies.api.research;

public interface IResearchRequirement {
}
