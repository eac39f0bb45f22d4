// Stand-in for com.minecolonies.core.research.GlobalResearchTree (the colony mod): every branch and research,
// filled by a run or a test.
package com.minecolonies.core.research;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.research.IGlobalResearch;
import com.minecolonies.api.research.IGlobalResearchBranch;
import com.minecolonies.api.research.IGlobalResearchTree;
import com.minecolonies.api.research.IResearchRequirement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;

public class GlobalResearchTree implements IGlobalResearchTree {
    public final Map<ResourceLocation, IGlobalResearchBranch> branches = new LinkedHashMap<>();
    public final Map<ResourceLocation, IGlobalResearch> research = new LinkedHashMap<>();
    public final List<ItemStorage> resetCosts = new ArrayList<>();

    public void add(IGlobalResearch global) {
        research.put(global.getId(), global);
    }

    @Override
    public boolean hasResearchEffect(ResourceLocation effect) {
        return !getResearchForEffect(effect).isEmpty();
    }

    @Override
    public List<IGlobalResearch> getResearchForEffect(ResourceLocation effect) {
        return research.values().stream().filter(r -> r.getEffects().stream().anyMatch(e -> e.getId().equals(effect))).toList();
    }

    @Override public List<ResourceLocation> getBranches() { return new ArrayList<>(branches.keySet()); }

    @Override
    public List<ResourceLocation> getPrimaryResearch(ResourceLocation branch) {
        return research.values().stream().filter(r -> r.getBranch().equals(branch) && r.getParent() == null).map(IGlobalResearch::getId).toList();
    }

    @Override
    public IGlobalResearch getResearch(ResourceLocation branch, ResourceLocation id) {
        IGlobalResearch found = research.get(id);
        return found != null && found.getBranch().equals(branch) ? found : null;
    }

    @Override public IGlobalResearchBranch getBranchData(ResourceLocation branch) { return branches.get(branch); }

    @Override
    public boolean isResearchRequirementsFulfilled(List<IResearchRequirement> requirements, IColonyView colony) {
        return requirements.stream().allMatch(r -> r.isFulfilled(colony));
    }

    @Override public List<ItemStorage> getResearchResetCosts(RegistryAccess registries) { return resetCosts; }
}
