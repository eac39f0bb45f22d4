// Stand-in for com.minecolonies.api.research.requirements.BuildingResearchRequirement (the colony mod):
// a research needs huts of one type at a level (one hut, or the levels of all of them together).
package com.minecolonies.api.research.requirements;

import com.minecolonies.api.research.IResearchRequirement;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public class BuildingResearchRequirement implements IResearchRequirement {
    private final ResourceLocation building;
    private final int buildingLevel;
    private final boolean singleBuilding;

    public BuildingResearchRequirement(ResourceLocation building, int buildingLevel, boolean singleBuilding) {
        this.building = building;
        this.buildingLevel = buildingLevel;
        this.singleBuilding = singleBuilding;
    }

    public ResourceLocation getBuilding() { return building; }

    public int getBuildingLevel() { return buildingLevel; }

    /** Whether the colony has the huts; set by a run or a test. */
    public boolean fulfilled;

    @Override
    public boolean isFulfilled(com.minecolonies.api.colony.IColonyView colony) { return fulfilled; }

    @Override
    public MutableComponent getDesc() {
        return Component.translatable("com.minecolonies.coremod.research.requirement.building.level", building.toString(), buildingLevel);
    }
}
