// Stand-in for com.minecolonies.api.research.IResearchRequirement (the colony mod).
package com.minecolonies.api.research;

import com.minecolonies.api.colony.IColonyView;
import net.minecraft.network.chat.MutableComponent;

public interface IResearchRequirement {

    MutableComponent getDesc();

    boolean isFulfilled(IColonyView colony);
}
