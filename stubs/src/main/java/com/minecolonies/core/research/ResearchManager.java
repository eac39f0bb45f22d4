// Stand-in for com.minecolonies.core.research.ResearchManager (the colony mod): a colony's research,
// whose parts a run or a test fills.
package com.minecolonies.core.research;

import com.minecolonies.api.research.ILocalResearchTree;
import com.minecolonies.api.research.IResearchManager;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class ResearchManager implements IResearchManager {
    public final ResearchEffectManager effects = new ResearchEffectManager();
    public ILocalResearchTree tree;
    public final Map<Block, ResourceLocation> effectIdsByBlock = new HashMap<>();

    @Override public ResearchEffectManager getResearchEffects() { return effects; }
    /**
     * Gives null until a run or test sets tree; MineColonies' manager builds its tree itself.
     */
    @Override public ILocalResearchTree getResearchTree() { return tree; }
    @Override public ResourceLocation getResearchEffectIdFrom(Block block) { return effectIdsByBlock.get(block); }
}
