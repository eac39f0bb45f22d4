// Stand-in for com.minecolonies.api.research.IResearchEffect (the colony mod).
package com.minecolonies.api.research;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;

public interface IResearchEffect {

    ResourceLocation getId();

    double getEffect();

    TranslatableContents getName();

    TranslatableContents getSubtitle();
}
