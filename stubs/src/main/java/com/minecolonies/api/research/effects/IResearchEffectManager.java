// Stand-in for com.minecolonies.api.research.effects.IResearchEffectManager (the colony mod): the
// strengths of a colony's research effects.
package com.minecolonies.api.research.effects;

import net.minecraft.resources.ResourceLocation;

public interface IResearchEffectManager {
    /** 0 for an effect the colony does not have. */
    double getEffectStrength(ResourceLocation id);
}
