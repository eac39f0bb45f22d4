// Stand-in for com.minecolonies.api.research.ILocalResearch (the colony mod).
package com.minecolonies.api.research;

import net.minecraft.resources.ResourceLocation;
import com.minecolonies.api.research.util.ResearchState;

public interface ILocalResearch {

    ResearchState getState();

    ResourceLocation getId();

    ResourceLocation getBranch();

    int getProgress();

    void setState(ResearchState state);
}
