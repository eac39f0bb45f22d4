// Stand-in for com.minecolonies.api.research.ILocalResearchTree (the colony mod).
package com.minecolonies.api.research;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public interface ILocalResearchTree {

    /** Null when the colony never started it. */
    ILocalResearch getResearch(ResourceLocation branch, ResourceLocation id);

    List<ILocalResearch> getResearchInProgress();

    /** Whether the research is finished. */
    boolean isComplete(ResourceLocation id);

    /** Whether the research is finished; a null id (no parent) counts as finished. */
    boolean hasCompletedResearch(ResourceLocation id);

    /** Whether a research of the branch's top level is finished. */
    boolean branchFinishedHighestLevel(ResourceLocation branch);
}
