// Stand-in for com.minecolonies.core.research.LocalResearchTree (the colony mod): the research a colony has
// started or finished.
package com.minecolonies.core.research;

import com.minecolonies.api.research.ILocalResearch;
import com.minecolonies.api.research.ILocalResearchTree;
import com.minecolonies.api.research.util.ResearchState;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class LocalResearchTree implements ILocalResearchTree {
    public final List<ILocalResearch> research = new ArrayList<>();
    /** Branches in which the colony finished a research of the top level. */
    public final Set<ResourceLocation> maxedBranches = new HashSet<>();

    public void add(ILocalResearch local) {
        research.removeIf(r -> r.getId().equals(local.getId()) && r.getBranch().equals(local.getBranch()));
        research.add(local);
    }

    @Override
    public ILocalResearch getResearch(ResourceLocation branch, ResourceLocation id) {
        return research.stream().filter(r -> r.getBranch().equals(branch) && r.getId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public List<ILocalResearch> getResearchInProgress() {
        return research.stream().filter(r -> r.getState() == ResearchState.IN_PROGRESS).toList();
    }

    @Override
    public boolean isComplete(ResourceLocation id) {
        return research.stream().anyMatch(r -> r.getId().equals(id) && r.getState() == ResearchState.FINISHED);
    }

    @Override
    public boolean hasCompletedResearch(ResourceLocation id) {
        return id == null || isComplete(id);
    }

    @Override
    public boolean branchFinishedHighestLevel(ResourceLocation branch) {
        return maxedBranches.contains(branch);
    }
}
