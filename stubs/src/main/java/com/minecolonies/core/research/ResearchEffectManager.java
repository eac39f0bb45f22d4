// Stand-in for com.minecolonies.core.research.ResearchEffectManager (the colony mod).
package com.minecolonies.core.research;

import com.minecolonies.api.research.effects.IResearchEffectManager;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ResearchEffectManager implements IResearchEffectManager {
    public final Map<ResourceLocation, Double> strengths = new HashMap<>();

    @Override public double getEffectStrength(ResourceLocation id) { return strengths.getOrDefault(id, 0.0); }
}
