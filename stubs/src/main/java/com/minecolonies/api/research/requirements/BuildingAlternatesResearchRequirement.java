// Stand-in for com.minecolonies.api.research.requirements.BuildingAlternatesResearchRequirement (the colony mod).
package com.minecolonies.api.research.requirements;

public class BuildingAlternatesResearchRequirement {
}
