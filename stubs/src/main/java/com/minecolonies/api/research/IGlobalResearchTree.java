// Stand-in for com.minecolonies.api.research.IGlobalResearchTree (the colony mod).
package com.minecolonies.api.research;

import net.minecraft.core.RegistryAccess;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.IMinecoloniesAPI;
import net.minecraft.resources.ResourceLocation;
import java.util.List;

public interface IGlobalResearchTree {

    boolean hasResearchEffect(ResourceLocation effect);

    /** The research that grants the effect. */
    List<IGlobalResearch> getResearchForEffect(ResourceLocation effect);

    List<ResourceLocation> getBranches();

    /** The roots of a branch. */
    List<ResourceLocation> getPrimaryResearch(ResourceLocation branch);

    /** Null when the branch has no such research. */
    IGlobalResearch getResearch(ResourceLocation branch, ResourceLocation id);

    IGlobalResearchBranch getBranchData(ResourceLocation branch);

    static IGlobalResearchTree getInstance() {
        return IMinecoloniesAPI.getInstance().getGlobalResearchTree();
    }

    boolean isResearchRequirementsFulfilled(List<IResearchRequirement> requirements, IColonyView colony);

    /** What undoing a finished research costs. */
    List<ItemStorage> getResearchResetCosts(RegistryAccess registries);
}
