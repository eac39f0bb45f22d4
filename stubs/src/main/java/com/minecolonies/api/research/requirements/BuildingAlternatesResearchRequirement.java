// Stand-in for com.minecolonies.api.research.requirements.BuildingAlternatesResearchRequirement (the
// colony mod): a research needs one of several hut types at a level.
package com.minecolonies.api.research.requirements;

import com.minecolonies.api.research.IResearchRequirement;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public class BuildingAlternatesResearchRequirement implements IResearchRequirement {
    private final List<ResourceLocation> buildings;
    private final int buildingLevel;

    public BuildingAlternatesResearchRequirement(List<ResourceLocation> buildings, int buildingLevel) {
        this.buildings = buildings;
        this.buildingLevel = buildingLevel;
    }

    public List<ResourceLocation> getBuildings() { return buildings; }

    public int getBuildingLevel() { return buildingLevel; }

    /** Whether the colony has the huts; set by a run or a test. */
    public boolean fulfilled;

    @Override
    public boolean isFulfilled(com.minecolonies.api.colony.IColonyView colony) { return fulfilled; }

    @Override
    public MutableComponent getDesc() {
        return Component.translatable("com.minecolonies.coremod.research.requirement.building.alternates", buildings.toString(), buildingLevel);
    }
}
