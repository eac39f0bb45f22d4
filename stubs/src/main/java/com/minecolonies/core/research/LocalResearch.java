// Stand-in for com.minecolonies.core.research.LocalResearch (the colony mod): a colony's state of one research.
package com.minecolonies.core.research;

import com.minecolonies.api.research.ILocalResearch;
import com.minecolonies.api.research.util.ResearchState;
import net.minecraft.resources.ResourceLocation;

public class LocalResearch implements ILocalResearch {
    public final ResourceLocation id;
    public final ResourceLocation branch;
    public ResearchState state;
    public int progress;

    public LocalResearch(ResourceLocation id, ResourceLocation branch, ResearchState state, int progress) {
        this.id = id;
        this.branch = branch;
        this.state = state;
        this.progress = progress;
    }

    @Override public ResourceLocation getId() { return id; }
    @Override public ResourceLocation getBranch() { return branch; }
    @Override public ResearchState getState() { return state; }
    @Override public int getProgress() { return progress; }
    @Override public void setState(ResearchState state) { this.state = state; }
}
