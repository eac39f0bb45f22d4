// Stand-in for com.minecolonies.api.research.requirements.BuildingResearchRequirement (the colony mod).
package com.minecolonies.api.research.requirements;

public class BuildingResearchRequirement {
}
