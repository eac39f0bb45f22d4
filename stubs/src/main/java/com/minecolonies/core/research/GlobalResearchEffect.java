// Stand-in for the colony mod's research effects (implementations of
// com.minecolonies.api.research.IResearchEffect): what a research grants, and how strongly.
package com.minecolonies.core.research;

import com.minecolonies.api.research.IResearchEffect;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;

public class GlobalResearchEffect implements IResearchEffect {
    public final ResourceLocation id;
    public double effect;
    public TranslatableContents name;
    public TranslatableContents subtitle;

    public GlobalResearchEffect(ResourceLocation id, double effect) {
        this.id = id;
        this.effect = effect;
    }

    @Override public ResourceLocation getId() { return id; }
    @Override public double getEffect() { return effect; }
    @Override public TranslatableContents getName() { return name; }
    @Override public TranslatableContents getSubtitle() { return subtitle; }
}
