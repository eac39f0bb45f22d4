// Stand-in for com.minecolonies.api.research.IResearchManager (the colony mod): a colony's research.
package com.minecolonies.api.research;

import com.minecolonies.api.research.effects.IResearchEffectManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public interface IResearchManager {
    IResearchEffectManager getResearchEffects();

    ILocalResearchTree getResearchTree();

    /** The research effect that unlocks levels of this hut block. */
    ResourceLocation getResearchEffectIdFrom(Block block);
}
